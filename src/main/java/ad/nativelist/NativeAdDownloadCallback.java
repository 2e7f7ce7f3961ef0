/*
 * Receives controller events for one NativeAd and relays each one to that ad's registry listeners,
 * to GlobalAdListeners and to stat reporting. It also writes the ad's downloadId and state. An
 * existing APK leads to installAd and an already installed app leads to activeAd. Where the ad's
 * state changes, it is set after the notifications, so listeners still see the previous state
 * while they run.
 */
package ad.nativelist;

import ad.callback.AdCallbackHolder;
import ad.download.GlobalAdListeners;

import app.ad.download.AdController;

import com.tmsdk.module.ad.BaseAdEntity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.native_list.ToNativeAd;

/**
 * 广告下载进度监听，下载失败通知，安装成功通知。
 */
public class NativeAdDownloadCallback implements AdController.AdEventCallback {

    public final NativeAd ad;

    public NativeAdDownloadCallback(NativeAd ad) {
        this.ad = ad;
    }


    @Override
    public void onApkExists(BaseAdEntity adApk) {
        ad.installAd();
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity adApk) {
        ad.activeAd();
    }

    @Override
    public void onInstalled(BaseAdEntity adApk) {
        ad.registry.notifyAdInstalled(ad);
        GlobalAdListeners.notifyInstalled(ad);
        ad.reportEvent("AD_APP_INSTALLED");
        ad.state = AdState.AD_STATE_INSTALLED;
    }

    @Override
    public void onDownloadProgress(long id, BaseAdEntity adApk, float progress) {
        // Progress reaches only the holder found for this ad; with no registered holder only the
        // global listeners hear it.
        ad.downloadId = id;
        GlobalAdListeners.notifyDownloadProgress(id, progress, ad);
        AdCallbackHolder<ToNativeAd, ToNativeAd.NativeAdListener> holder = ad.registry.findHolder(ad);
        if (holder != null) {
            holder.listener.onDownloadProgress(progress, ad, id);
        }
    }

    @Override
    public void onDownloadFail(long id, BaseAdEntity adApk) {
        // A zero id marks that no download is in progress, and the registry listener is not told
        // of the failure.
        ad.downloadId = 0;
        GlobalAdListeners.notifyDownloadFailed(id, ad);
    }

    @Override
    public void onDownloadStart(long id, BaseAdEntity adApk) {
        ad.downloadId = id;
        ad.reportEvent("AD_APP_DOWNLOAD_START");
        ad.registry.notifyDownloadStarted(ad, id);
        GlobalAdListeners.notifyDownloadStarted(id, ad);
        // Setting DOWNLOADING lets a later registerAdInteraction know a download was started.
        ad.state = AdState.AD_STATE_DOWNLOADING;
    }

    @Override
    public void onDownloadFinish(long id, BaseAdEntity adApk, String filePath) {
        ad.registry.notifyDownloadFinished(ad, filePath, id);
        GlobalAdListeners.notifyDownloadFinished(id, ad, filePath);
        ad.reportEvent("AD_APP_DOWNLOAD_SUCCEED");
        ad.state = AdState.AD_STATE_DOWNLOADED;
    }

}
