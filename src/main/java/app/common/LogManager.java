/*
 * Captures logcat output for lines matching a filter into per-day text files, and tracks which
 * dates have logs in shared preferences. The constructor chooses the log directory (the OBB dir,
 * else external storage) and reads the saved date list. It clears the directory once seven or more
 * dates are recorded and today is not among them. The inner LogcatWriter thread adds today to that
 * list and opens today's file. Its run method executes a logcat command and writes matching lines
 * until running is cleared or the stream ends.
 */
package app.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {
	public static LogManager instance;
	public static String logDir;
	public Context context;
	public int pid;
	public LogcatWriter writer = null;
	public String dates;
	
	public LogManager(Context context) {
		this.context = context.getApplicationContext();
		String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// logDir is static, so every construction overwrites it; for example, an OBB dir of
		// "/x/obb/pkg" gives "/x/obb/pkg/ToSdk_Log".
		logDir = StringUtils.concatStr(this.context.getObbDir() != null ? this.context.getObbDir().getAbsolutePath() : externalStorageDir, "/ToSdk_Log");
		dates = context.getSharedPreferences("sp_name_common", Context.MODE_PRIVATE).getString("sp_key_logcat_dates", "");
		File dir = new File(logDir);
		if (!dir.exists()) dir.mkdirs();
		else {
			// Once seven or more days are recorded and today is not among them, clear the log directory
			if (!TextUtils.isEmpty(dates) && dates.contains(",") && dates.split(",").length >= 7)
				if (!dates.contains(currentDate())) {
					// dates becomes empty, so the next LogcatWriter restarts the list with today
					// alone; the stored preference keeps the old list until that writer saves.
					ShowCountUtils.deleteDir(logDir);
					dir.mkdirs();
					dates = "";
				}
		}
		pid = android.os.Process.myPid();
	}

	public String currentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	}

	public class LogcatWriter extends Thread {
		public Process process;
		public BufferedReader reader = null;
		public boolean running = true;
		public FileOutputStream output = null;
		public String filter;
		public String command;

		public LogcatWriter(String filter, String output) {
			this.filter = filter;

			try {
				String date = currentDate();
				// The contains check keeps each date once, so the list stays comma-separated, such
				// as "2024-01-01,2024-01-02".
				if (TextUtils.isEmpty(dates)) dates = date;
				else {
					if (!dates.contains(date)) dates += "," + date;
				}
				context.getSharedPreferences("sp_name_common", Context.MODE_PRIVATE)
						.edit().putString("sp_key_logcat_dates", dates)
						.apply();
				File file = new File(output, "log-" + date + ".txt");
				// The stream is not opened in append mode, so a second writer on the same day
				// overwrites that day's file.
				this.output = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				// If opening fails, output stays null and run reads lines but writes none.
				e.printStackTrace();
			}

			// With filter "Tag" the command becomes: logcat *:d | grep "(Tag)".
			StringBuilder stringBuilder = StringUtils.newBuilder("logcat *:d | grep \"(");
			stringBuilder.append(this.filter).append(")\"");
			command = stringBuilder.toString();
		}

		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				String line;
				while (running && (line = reader.readLine()) != null) {
					// running is checked again because readLine can block while the flag is being
					// cleared.
					if (!running) break;
					if (line.length() == 0) continue;
					if (output == null) continue;
					if (line.contains(filter)) output.write((line + "\r\n").getBytes());
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// This cleanup runs whether the loop ends normally or through an IOException.
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}
	}
}
