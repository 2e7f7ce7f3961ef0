/*
 * Forwards download and install events for the coin video activity's ad to the CoinVideoAdRegistry
 * singleton, GlobalAdListeners, stat reports, and the activity's bottom ad and guide views.
 * Registry and global notices take the static currentAd, while stats and view callbacks take the
 * entity from the event. Download start also clears the video-ready flag, hides the center ad and
 * may show the guide. Download finish starts the install through the activity's StyleAdController.
 * The apk-exists and already-installed events only cast.
 */
package app.ad.callback;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.ToastUtils;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

import ads.config.AdConfigManager;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import ad.coinvideo.CoinVideoAdRegistry;
import ad.download.GlobalAdListeners;

public class VideoAdListener implements AdController.AdEventCallback {

    public final ToCoinVideoAdActivity activity;
    /**
     * Set once in the constructor to CoinVideoAdRegistry.Holder.INSTANCE.
     */
    public CoinVideoAdRegistry adRegistry;

    public VideoAdListener(ToCoinVideoAdActivity activity) {
        this.activity = activity;
        adRegistry = CoinVideoAdRegistry.Holder.INSTANCE;
    }

    @Override
    public void onApkExists(BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
    }

    @Override
    public void onInstalled(BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        activity.reportAdStat(styleAd, "AD_APP_INSTALLED", activity.getAdPosition());
        // The stat is reported with the event's entity, while the install and global notices use the
        // static currentAd.
        adRegistry.notifyAdInstalled(ToCoinVideoAdActivity.currentAd);
        GlobalAdListeners.notifyInstalled(ToCoinVideoAdActivity.currentAd);
        // The bottom and guide views are null-checked before each call here, so events still reach
        // the registry and global listeners when either view is absent.
        if (ToCoinVideoAdActivity.getCoinBottomAdView(activity) != null)
            ToCoinVideoAdActivity.getCoinBottomAdView(activity).onInstalled(styleAd);
        if (ToCoinVideoAdActivity.getAdGuideView(activity) != null)
            ToCoinVideoAdActivity.getAdGuideView(activity).onInstalled(styleAd);
    }

    @Override
    public void onDownloadProgress(long downloadId, BaseAdEntity ad, float progress) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        // Progress goes to the global listeners and views, but not to the registry.
        GlobalAdListeners.notifyDownloadProgress(downloadId, progress, ToCoinVideoAdActivity.currentAd);
        if (ToCoinVideoAdActivity.getCoinBottomAdView(activity) != null)
            ToCoinVideoAdActivity.getCoinBottomAdView(activity).onDownloadProgress(downloadId, styleAd, progress);
        if (ToCoinVideoAdActivity.getAdGuideView(activity) != null)
            ToCoinVideoAdActivity.getAdGuideView(activity).onDownloadProgress(downloadId, styleAd, progress);
    }

    @Override
    public void onDownloadFail(long downloadId, BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        // A failure shows a toast and reaches the global listeners and views; the registry is not
        // told.
        ToastUtils.show("下载失败");
        GlobalAdListeners.notifyDownloadFailed(downloadId, ToCoinVideoAdActivity.currentAd);
        if (ToCoinVideoAdActivity.getCoinBottomAdView(activity) != null)
            ToCoinVideoAdActivity.getCoinBottomAdView(activity).onDownloadFail(downloadId, styleAd);
        if (ToCoinVideoAdActivity.getAdGuideView(activity) != null)
            ToCoinVideoAdActivity.getAdGuideView(activity).onDownloadFail(downloadId, styleAd);
    }

    @Override
    public void onDownloadStart(long downloadId, BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        // The center ad view is used without a null check, unlike the bottom and guide views.
        ToCoinVideoAdActivity.setVideoReady(activity, false);
        ToCoinVideoAdActivity.getCenterAdView(activity).hideAd();
        adRegistry.notifyDownloadStarted(ToCoinVideoAdActivity.currentAd, downloadId);
        GlobalAdListeners.notifyDownloadStarted(downloadId, ToCoinVideoAdActivity.currentAd);
        activity.reportAdStat(styleAd, "AD_APP_DOWNLOAD_START", activity.getAdPosition());
        // The guide view gets the start event only when it exists and
        // AdConfigManager.showDownloadGuide is true. With the flag off, it still receives the
        // later progress, finish and install events.
        if (ToCoinVideoAdActivity.getAdGuideView(activity) != null && AdConfigManager.showDownloadGuide) {
            ToCoinVideoAdActivity.getAdGuideView(activity).onDownloadStart(downloadId, styleAd);
            ToCoinVideoAdActivity.showAdGuide(activity);
        }
        if (ToCoinVideoAdActivity.getCoinBottomAdView(activity) != null)
            ToCoinVideoAdActivity.getCoinBottomAdView(activity).onDownloadStart(downloadId, styleAd);
    }

    @Override
    public void onDownloadFinish(long downloadId, BaseAdEntity ad, String path) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        activity.reportAdStat(styleAd, "AD_APP_DOWNLOAD_SUCCEED", activity.getAdPosition());
        adRegistry.notifyDownloadFinished(ToCoinVideoAdActivity.currentAd, path, downloadId);
        GlobalAdListeners.notifyDownloadFinished(downloadId, ToCoinVideoAdActivity.currentAd, path);
        if (ToCoinVideoAdActivity.getCoinBottomAdView(activity) != null)
            ToCoinVideoAdActivity.getCoinBottomAdView(activity).onDownloadFinish(downloadId, styleAd, path);
        if (ToCoinVideoAdActivity.getAdGuideView(activity) != null)
            ToCoinVideoAdActivity.getAdGuideView(activity).onDownloadFinish(downloadId, styleAd, path);
        ((StyleAdController) ToCoinVideoAdActivity.getAdHelper(activity)).install(styleAd);
        activity.reportAdStat(styleAd, "AD_APP_INSTALL_START", activity.getAdPosition());
    }
}
