/*
 * Handles the system download-complete broadcast for one StyleAdController and reads and writes
 * that controller's public fields directly. It ignores other downloads. On success it may move the
 * APK to the backup path, then reports to the listener, ad manager and stats and marks the ad
 * DOWNLOADED. On failure it resets the state to NORMAL and reports the failure to the listener.
 */
package app.ad.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.ad.AdState;

import java.io.File;

/**
 * 下载完成广播接收器
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    public final StyleAdController adController;
    public final StyleAdEntity entity;

    public DownloadCompleteReceiver(StyleAdController adController, StyleAdEntity entity) {
        this.adController = adController;
        this.entity = entity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every finished download in the system reaches this receiver, so the ID is compared with
        // the one the controller last enqueued.
        long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
        // 判断广告相关的ID
        if(adController.downloadId == downloadId) {
            if (DownloadTracker.isDownloadComplete(downloadId)) {
                File apkFile = new File(adController.filePath);
                // If the file is missing, nothing is reported and adState keeps its current value.
                if (apkFile.exists()) {
                    // The file is renamed before the DownloadManager entry is removed, because
                    // removing an entry also deletes its file; the backup path keeps the APK.
                    if (adController.backupEnabled) {
                        apkFile.renameTo(new File(adController.getFilePath()));
                        adController.downloadManager.remove(downloadId); // 移除系统的
                    }
                    adController.downloadTracker.release();
                    if (adController.listener != null) {
                        // Progress 1 means fully downloaded and is sent before the finish
                        // callback.
                        adController.listener.onDownloadProgress(downloadId, adController.entity, 1);
                    }

                    TLog.d("ToSdkAd", "应用广告下载成功上报");
                    adController.adManager.onAdAppDownloadSucceed(entity, adController.getFilePath());
                    adController.statsManager.recordDownloadFinish(adController.position);
                    if (adController.listener != null) {
                        adController.listener.onDownloadFinish(adController.downloadId, adController.entity, adController.getFilePath());
                    }
                    adController.adState = AdState.AD_STATE_DOWNLOADED;
                }
            } else {
                adController.adState = AdState.AD_STATE_NORMAL;
                if (adController.listener != null) {
                    adController.listener.onDownloadFail(downloadId, adController.entity);
                }
            }
        }
    }
}
