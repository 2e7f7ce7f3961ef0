/*
 * Turns download and install events from the ad controller into actions and stats for the current
 * reward ad. APKs that already exist or have just downloaded are handed to the StyleAdController
 * for install, and installed apps are opened. Reporting goes through reportAdStat, the activity's
 * ad manager and/or GlobalAdListeners, and is always keyed on the static rewardAd rather than the
 * entity passed in.
 */
package app.ad.callback;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.ToastUtils;
import com.to.tosdk.activity.view.ToRewardAdActivity;

import ad.download.GlobalAdListeners;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;

/**
 * 下载回调
 */
public class RewardInstallListener implements AdController.AdEventCallback {

    public final ToRewardAdActivity activity;

    public RewardInstallListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onApkExists(BaseAdEntity adEntity) {
        // Each handler casts the entity to StyleAdEntity, so another subtype would throw
        // ClassCastException. An APK already on disk skips the download and goes straight to
        // install, reported only as install start.
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        ((StyleAdController) ToRewardAdActivity.getAdController(activity)).install(entity);
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_INSTALL_START", activity.getAdType());
    }

    @Override
    public void onDownloadProgress(long id, BaseAdEntity adEntity, float progress) {
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        // Progress goes only to the global listeners; no stat or manager call is made per update.
        GlobalAdListeners.notifyDownloadProgress(id, progress, ToRewardAdActivity.rewardAd);
    }

    @Override
    public void onDownloadStart(long id, BaseAdEntity adEntity) {
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_DOWNLOAD_START", activity.getAdType());
        // Download start reaches both the activity's ad manager and the global listeners, each
        // with the download id.
        ToRewardAdActivity.getAdManager(activity).notifyDownloadStarted(ToRewardAdActivity.rewardAd, id);
        GlobalAdListeners.notifyDownloadStarted(id, ToRewardAdActivity.rewardAd);
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity adEntity) {
        // An app that is already installed is opened and counted as activated, not as installed.
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        ((StyleAdController) ToRewardAdActivity.getAdController(activity)).open(entity);
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_ACTIVE", activity.getAdType());
        ToRewardAdActivity.getAdManager(activity).notifyAdActivated(ToRewardAdActivity.rewardAd);
    }

    @Override
    public void onDownloadFinish(long id, BaseAdEntity adEntity, String filePath) {
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        ((StyleAdController) ToRewardAdActivity.getAdController(activity)).install(entity);
        // Download success and install start are reported together because install begins on the
        // line above.
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_DOWNLOAD_SUCCEED", activity.getAdType());
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_INSTALL_START", activity.getAdType());
        ToRewardAdActivity.getAdManager(activity).notifyDownloadFinished(ToRewardAdActivity.rewardAd, filePath, id);
        GlobalAdListeners.notifyDownloadFinished(id, ToRewardAdActivity.rewardAd, filePath);
    }

    @Override
    public void onDownloadFail(long id, BaseAdEntity adEntity) {
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        // Failure shows a toast and notifies only the global listeners; the activity's ad manager
        // gets no failure call.
        ToastUtils.show("下载失败");
        GlobalAdListeners.notifyDownloadFailed(id, ToRewardAdActivity.rewardAd);
    }

    @Override
    public void onInstalled(BaseAdEntity adEntity) {
        // A finished install opens the app at once, so both the installed and the active stats are
        // sent.
        StyleAdEntity entity = (StyleAdEntity) adEntity;
        ((StyleAdController) ToRewardAdActivity.getAdController(activity)).open(entity);
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_INSTALLED", activity.getAdType());
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_APP_ACTIVE", activity.getAdType());
        ToRewardAdActivity.getAdManager(activity).notifyAdInstalled(ToRewardAdActivity.rewardAd);
        GlobalAdListeners.notifyInstalled(ToRewardAdActivity.rewardAd);
    }
}
