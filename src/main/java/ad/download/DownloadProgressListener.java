/*
 * Relays download progress from the ad controller to the global listeners, for each downloading ad
 * whose downloadId equals the reported task id.
 */
package ad.download;

import com.tmsdk.module.ad.BaseAdEntity;

import app.ad.download.AdController;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;

public class DownloadProgressListener implements AdController.AdEventCallback {
    public final AdInstallManager manager;

    public DownloadProgressListener(AdInstallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadProgress(long taskId, BaseAdEntity baseAdEntity, float progress) {
        // 列表中找到对应广告实体
        for (AdItem anAd : manager.downloadingAds) {
            // Every downloading entry whose downloadId equals the task id is notified, not only the
            // first.
            if (((AdHolder) anAd).downloadId == taskId) {
                // The progress value is passed through exactly as the controller reported it.
                GlobalAdListeners.notifyDownloadProgress(taskId, progress, anAd);
            }
        }
    }

    /**
     * Start, finish, failure, APK-exists and install events do nothing in this listener.
     */
    @Override
    public void onDownloadStart(long downloadId, BaseAdEntity baseAdEntity) {
    }

    @Override
    public void onDownloadFinish(long downloadId, BaseAdEntity baseAdEntity, String savedLocation) {
    }

    @Override
    public void onApkExists(BaseAdEntity adMode) {
    }

    @Override
    public void onDownloadFail(long downloadId, BaseAdEntity baseAdEntity) {
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity baseAdEntity) {
    }

    @Override
    public void onInstalled(BaseAdEntity baseAdEntity) {
    }

}
