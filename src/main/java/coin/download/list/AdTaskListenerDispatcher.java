/*
 * Passes each download event from one ad controller to every listener registered on the owning
 * NewDownloadAd, in registration order. Start and failure also update the owner's stateTimestamp.
 * NewDownloadAd.restoreAdState later writes that value back as the controller's download id.
 */
package coin.download.list;

import com.tmsdk.module.ad.BaseAdEntity;

import app.ad.download.AdController;

/**
 * 代理[广告下载过程]的回调监听
 */

public class AdTaskListenerDispatcher implements AdController.AdEventCallback {
    public final NewDownloadAd owner;

    public AdTaskListenerDispatcher(NewDownloadAd owner) {
        this.owner = owner;
    }


    @Override
    public void onDownloadStart(long downloadTimestamp, BaseAdEntity adEntity) {
        // The start value is kept so that a restored controller can reuse it as its download id.
        owner.stateTimestamp = downloadTimestamp;
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onDownloadStart(downloadTimestamp, adEntity);
        }
    }

    @Override
    public void onDownloadFail(long downloadTimestamp, BaseAdEntity adEntity) {
        // Reset to -1 on failure, so a later restoreAdState sets the controller's download id to
        // -1.
        owner.stateTimestamp = -1L;
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onDownloadFail(downloadTimestamp, adEntity);
        }
    }

    @Override
    public void onInstalled(BaseAdEntity adEntity) {
        // Install and the remaining events pass through without touching the owner's state.
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onInstalled(adEntity);
        }
    }

    @Override
    public void onDownloadProgress(long downloadId, BaseAdEntity adEntity, float progress) {
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onDownloadProgress(downloadId, adEntity, progress);
        }
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity adEntity) {
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onAlreadyInstalled(adEntity);
        }
    }

    @Override
    public void onDownloadFinish(long downloadId, BaseAdEntity adEntity, String apkPath) {
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onDownloadFinish(downloadId, adEntity, apkPath);
        }
    }

    @Override
    public void onApkExists(BaseAdEntity adEntity) {
        for (AdController.AdEventCallback l : owner.listeners) {
            l.onApkExists(adEntity);
        }
    }
}
