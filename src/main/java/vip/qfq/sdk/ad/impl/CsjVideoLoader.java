/*
 * Loads a rewarded video through the bytedance open ad SDK and shows it on the activity as soon as
 * it loads. loadVideoAd shows the optional loading indicator, creates the TTAdNative on the first
 * call, rebuilds the shared report, may start a preload, and then sends the request. When the ad
 * loads, it is stored, given interaction and download listeners, and only then shown. The
 * indicator is switched to success when loading fails, when the ad shows and when it closes.
 * Interaction events are recorded with reportEvent and, except video completion, passed to the
 * caller's VideoAdListener.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.hook.AdPreloadManager;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * 激励视频加载器
 */
public class CsjVideoLoader extends BaseAdLoader implements QfqVideoAdLoader {
    private TTAdNative adNative;

    /**
     * Holds the most recently loaded ad; each successful load overwrites it.
     */
    private TTRewardVideoAd rewardVideoAd;

    public CsjVideoLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadVideoAd(@NonNull final VideoAdListener listener) {
        // loadingHolder is optional; every use in this class checks it for null first.
        if (loadingHolder != null) {
            loadingHolder.showLoading();
        }
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        }
        // Rebuilt for every request; the callbacks below read this field when they fire.
        report = AdReport.fromSlot(this.slot, 4, getAdInfo());
        // The preload is started before the request and does not depend on whether the request
        // succeeds.
        preloadCsjAd();
        adNative.loadRewardVideoAd(buildAdSlot(this.slot, getAdInfo().getAdId()), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (loadingHolder != null) {
                    // Clears the loading indicator on failure so it does not stay on screen.
                    loadingHolder.showLoadSuccess();
                }
                reportEvent("QFQRewardVideoAd", "onError", message);
                // The SDK code and message reach only the report; the caller always gets 2400 with
                // a fixed message.
                listener.onError(2400, "激励视频异常");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                rewardVideoAd = ttRewardVideoAd;
                // Listeners are attached before showRewardVideoAd below, so events raised while
                // showing reach them.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportEvent("QFQRewardVideoAd", "onAdShow", "");
                        listener.onAdShow();
                        // The indicator is cleared only after the caller has been told the ad is
                        // showing.
                        if (loadingHolder != null) {
                            loadingHolder.showLoadSuccess();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportEvent("QFQRewardVideoAd", "onAdVideoBarClick", "");
                        listener.onAdVideoBarClick();
                    }

                    @Override
                    public void onAdClose() {
                        // Cleared on close as well as on show, before the close is recorded and
                        // passed on.
                        if (loadingHolder != null) {
                            loadingHolder.showLoadSuccess();
                        }
                        reportEvent("QFQRewardVideoAd", "onAdClose", "");
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion is recorded but not passed to the caller.
                        reportEvent("QFQRewardVideoAd", "onVideoComplete", "");
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is recorded under the same "onError" name and passed on
                        // with the same 2400 code as a load failure, so the code does not tell
                        // them apart.
                        reportEvent("QFQRewardVideoAd", "onError", "激励视频异常");
                        listener.onError(2400, "激励视频异常");

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Every reward callback is recorded with the reward name, but the caller
                        // hears only when rewardVerify is true; the amount is ignored.
                        reportEvent("QFQRewardVideoAd", "onRewardVerify", rewardName);
                        if (rewardVerify) {
                            listener.onRewardVerify();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        reportEvent("QFQRewardVideoAd", "onSkippedVideo", "");
                        listener.onSkippedVideo();
                    }
                });

                // Unlike the splash loader, failed, finished and installed downloads are also
                // passed to the caller; paused, active and idle do nothing.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        // The caller gets 2400 with a fixed message; the report gets only the file
                        // and app names, e.g. "a.apk,App".
                        reportEvent("QFQRewardVideoAd", "onDownloadFailed", String.format("%s,%s", fileName, appName));
                        listener.onDownloadFailed(2400, "应用下载异常");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        reportEvent("QFQRewardVideoAd", "onDownloadFinished", String.format("%s,%s", fileName, appName));
                        listener.onDownloadFinished();
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        reportEvent("QFQRewardVideoAd", "onInstalled", String.format("%s,%s", fileName, appName));
                        listener.onInstalled();
                    }
                });

                // The ad is shown as soon as it loads, so loading and showing are one step for the
                // caller.
                rewardVideoAd.showRewardVideoAd(getActivity());

            }

            @Override
            public void onRewardVideoCached() {

            }
        });

    }

    /**
     * Only a style value of exactly 1 starts a preload, and that value is passed on; 0, 2 or any
     * other value does nothing.
     */
    private void preloadCsjAd() {
        int style = AdInfoHelper.getOriginalityStyle(slot.getAdCode(), "csj");
        if (style == 1) {
            AdPreloadManager.getInstance().preloadAd(style);
        }
    }

    /**
     * Requests one vertical ad with deep links allowed, a 1080x1920 image size and the slot's user
     * id; the reward amount 3, reward name and native ad type 7 are fixed values passed as they
     * are.
     */
    private AdSlot buildAdSlot(QfqAdSlot slot, String adId) {
        return new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setRewardAmount(3)
                .setRewardName("金币")
                .setNativeAdType(7)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID(slot.getUserId())
                .build();
    }
}
