/*
 * Handles the system download-complete broadcast for ad APKs tracked by the install manager. It
 * matches the broadcast's download id against the manager's downloading ads and drops the matching
 * tracker. On success it reports the download, starts the install, notifies global listeners,
 * marks the ad downloaded and files it by position. It reads and changes the manager's
 * downloadingAds, downloadTasks and activatedAds lists directly.
 */
package ad.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;

import app.ad.download.DownloadTracker;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;
import app.common.ClickGuard;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    public final AdInstallManager manager;
    public final Application application;

    public DownloadCompleteReceiver(AdInstallManager manager, Application application) {
        this.manager = manager;
        this.application = application;
    }

    /** BroadcastReceiver for Downloading APK file complete */
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is absent, Bundle.getLong yields 0, which can match only an ad whose
        // downloadId is 0.
        final long downloadTaskId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

        AdItem ad = null;
        // 找到对应ad实体
        for (AdItem downloadingAd : manager.downloadingAds) {
            // Matches on downloadId. Broadcasts for downloads not in the list are ignored.
            if (downloadTaskId == ((AdHolder) downloadingAd).downloadId) {
                ad = downloadingAd;
                break;
            }
        }
        if (ad != null) {
            // Success is decided from the download id alone; the tracker below is removed whether
            // or not the download succeeded.
            final boolean isSuccess = DownloadTracker.isDownloadComplete(downloadTaskId);

            // 从任务队列中, 清除
            DownloadTracker trackingDownloadTask = null;
            for (DownloadTracker t : manager.downloadTasks) {
                if (t.downloadId == downloadTaskId) {
                    trackingDownloadTask = t;
                    break;
                }
            }
            // The tracker is released before it is dropped from the list.
            if (trackingDownloadTask != null) {
                trackingDownloadTask.release();
                manager.downloadTasks.remove(trackingDownloadTask);
            }
            if (isSuccess) {
                // 下载成功上报
                String slot = ((AdHolder) ad).apkPath;
                TLog.d("ToSdkAd", "应用广告下载成功上报");
                // The APK path is passed as the slot argument to both the ad manager and the
                // finished-download listeners.
                manager.adManager.onAdAppDownloadSucceed(ad.getStyleAdEntity(), slot);
                // 统计项更新
                manager.statCollector.recordDownloadFinish(((AdHolder) ad).position);
                // 下载成功后安装
                ClickGuard.installApkNoResult(application, ((AdHolder) ad).apkPath);
                //Dispatch event
                GlobalAdListeners.notifyDownloadProgress(downloadTaskId, 1, ad);
                GlobalAdListeners.notifyDownloadFinished(downloadTaskId, ad, slot);

                // Update ad state, sort
                ((AdHolder) ad).tag = "1";
                ((AdHolder) ad).state = AdState.AD_STATE_DOWNLOADED;
                ((AdHolder) ad).updateAndSort();
                // Report download success
                manager.reportStat(ad.getStyleAdEntity(), ((AdHolder) ad).tag, "AD_APP_DOWNLOAD_SUCCEED", ((AdHolder) ad).position);

                // The install-start event is reported right after the install is launched above;
                // the tag "1" set just before is what PackageInstallReceiver checks when the
                // install broadcast arrives.
                manager.reportStat(ad.getStyleAdEntity(), ((AdHolder) ad).tag, "AD_APP_INSTALL_START", ((AdHolder) ad).position);
                // Update task reference queue
                manager.downloadingAds.remove(ad);
                // 按广告位置分别处理: 3 重新加入广告列表, 1/2/4/6 加入激活广告列表
                int position = ((AdHolder) ad).position;
                // A position can take at most one branch: coin-video ads go back into the main ads
                // list, while reward-video and download-type positions go to activatedAds, where
                // PackageInstallReceiver and NewDownloadListAd look them up; any other position
                // goes to neither.
                if (position == ToSdkAd.TO_COIN_VIDEO_AD) {
                    manager.addAd(ad);
                }
                if (position == ToSdkAd.TO_REWARD_VIDEO_AD
                        || position == ToSdkAd.TO_DOWNLOAD_APP_AD
                        || position == ToSdkAd.TO_COIN_DOWNLOAD_AD
                        || position == ToSdkAd.TO_COIN_DOWNLOAD_AD_NEW) {
                    manager.activatedAds.add(ad);
                }
            } else {
                // A failed download only leaves the downloading list; its state and tag stay as
                // they were and nothing is reported.
                manager.downloadingAds.remove(ad);
            }
        }
    }
}
