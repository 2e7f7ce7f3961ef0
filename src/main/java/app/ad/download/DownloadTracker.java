/*
 * Tracks one DownloadManager download for an ad by polling it. The constructor ties a
 * DownloadProgressHandler and a DownloadPollTask to this tracker and posts the first poll 500 ms
 * later. Each poll calls queryStatus and passes the result to the handler. The handler reports
 * progress and posts the next poll until the status ends polling. release clears the listener and
 * removes queued polls and pending what-1 messages.
 */
package app.ad.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.StyleAdEntity;

/**
 * Polls DownloadManager every 500 ms for one download id and reports progress to the listener
 * until the download fails, succeeds or is gone.
 */
public class DownloadTracker {

    public Runnable pollTask;
    public Handler handler;
    public long downloadId;
    public StyleAdEntity ad;
    public AdController.AdEventCallback listener;

    public DownloadTracker(StyleAdEntity ad, long downloadId, String apkName, AdController.AdEventCallback listener) {
        this.handler = new DownloadProgressHandler(this);
        this.pollTask = new DownloadPollTask(this);
        this.ad = ad;
        this.downloadId = downloadId;
        this.listener = listener;
        // The first tracker fetches the system DownloadManager from the application context, and
        // later trackers reuse the static copy. queryStatus relies on this field being set.
        if (systemDownloadManager == null) {
            Context context = TMSDKContext.getApplicationContext();
            systemDownloadManager = (DownloadManager)
                    context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        //每500ms进行一次查询下载状态
        handler.postDelayed(pollTask, 500);
    }


    public static DownloadManager systemDownloadManager;


    public static boolean isDownloadComplete(long downloadId) {
        int[] status = queryStatus(downloadId);
        if (status.length < 3) {
            return false;
        }
        return status[2] == DownloadManager.STATUS_SUCCESSFUL;
    }

    public static int[] queryStatus(long downloadId) {
        // These defaults are returned when no row matches the id: -1 bytes and status 0. The
        // handler treats status 0 as a download that is gone.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = systemDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when getColumnIndexOrThrow
            // throws for a missing column.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    public void release() {
        this.listener = null;
        handler.removeCallbacks(pollTask);
        // This also drops a poll result that was already sent but not yet handled, so no progress
        // callback arrives after release.
        handler.removeMessages(1);
    }
}
