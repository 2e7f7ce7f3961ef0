package app.ad.download;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.to.base.common.ToastUtils;

public class DownloadProgressHandler extends Handler {

    public final DownloadTracker tracker;

    public DownloadProgressHandler(DownloadTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj carries the status, arg1 the bytes so far and arg2 the total size, matching how
        // DownloadPollTask packs the message.
        int status = (int) msg.obj;
        int downloaded = msg.arg1;
        int total = msg.arg2;
        // Float division, so a total of 0 or -1 gives NaN, infinity or a negative value instead of
        // throwing.
        float progress = ((float) downloaded) / total;

        if (tracker.listener != null) {
            tracker.listener.onDownloadProgress(tracker.downloadId, tracker.ad, progress);
        }

        //再次进行查询
        postDelayed(tracker.pollTask, 500);

        // The next poll is already queued above. Failure, success and 0 (no row matches: the
        // download was cancelled or removed) remove it again; any other status keeps polling.
        switch (status) {
            case 0:
                tracker.handler.removeCallbacks(tracker.pollTask);
                break;
            case DownloadManager.STATUS_FAILED://失败
                tracker.handler.removeCallbacks(tracker.pollTask);
                if (tracker.listener != null) {
                    tracker.listener.onDownloadFail(tracker.downloadId, tracker.ad);
                    ToastUtils.show("下载失败...");
                }
                break;
            case DownloadManager.STATUS_SUCCESSFUL://成功
                tracker.release();
                break;

            default:
                break;
        }
    }

}
