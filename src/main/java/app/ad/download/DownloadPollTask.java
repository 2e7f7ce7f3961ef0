/*
 * Queries the tracker's download once and sends bytes downloaded, total size and status to the
 * tracker's handler as a what-1 message, with the status as its object.
 */
package app.ad.download;

import android.os.Message;

public class DownloadPollTask implements Runnable {

    public final DownloadTracker tracker;

    public DownloadPollTask(DownloadTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        int[] statusInfo = DownloadTracker.queryStatus(tracker.downloadId);

        Message message = tracker.handler.obtainMessage(1, statusInfo[0], statusInfo[1], statusInfo[2]);
        tracker.handler.sendMessage(message);
    }

}
