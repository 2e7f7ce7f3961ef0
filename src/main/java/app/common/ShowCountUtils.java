package app.common;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Per-day counters kept as "yyyyMMdd_count" strings in the prefs ToDaySPUtils, and the SDK's
 * first-init time and coin product id.
 */
public class ShowCountUtils {
    public static long firstInitTime;
    public static String coinProductId;

    public static String formatRecord(long millis, int count) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis)) + "_" + count;
    }

    /**
     * The count stored under key when it was written today, def otherwise.
     */
    public static int readCount(String key, int def) {
        String record = SharedPrefsHelper.open("ToDaySPUtils").preferences.getString(key, null);
        // A record from an earlier day counts as missing, so counts start over each local calendar
        // day.
        if (TextUtils.isEmpty(record) || !record.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_")) {
            return def;
        }
        try {
            // Parses after the first underscore, as formatRecord writes it.
            return Integer.parseInt(record.substring(record.indexOf('_') + 1));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void deleteDir(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // Runs after the children, since File.delete fails on a non-empty directory.
        new File(path).delete();
    }
}
