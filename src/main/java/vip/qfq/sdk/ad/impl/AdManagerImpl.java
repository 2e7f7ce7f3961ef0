/*
 * Creates ad loaders by passing each request to AdLoaderFactory, and offers a one-call
 * rewarded-video path. That path builds a slot, gets a video loader through the SDK's global ad
 * manager, and maps the loader's callbacks onto the caller's simpler listener.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;

import vip.qfq.sdk.ad.QfqAdManager;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqBannerAdLoader;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.QfqRewardVideoListener;
import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.core.AdLoaderFactory;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdHelper;

public class AdManagerImpl implements QfqAdManager {
    @Override
    public QfqFeedAdLoader createFeedAdLoader(QfqAdSlot slot, Activity activity) {
        return AdLoaderFactory.createFeedLoader(slot, activity);
    }

    @Override
    public QfqSplashAdLoader createSplashAdLoader(QfqAdSlot slot, Activity activity) {
        return AdLoaderFactory.createSplashLoader(slot, activity);
    }

    @Override
    public QfqVideoAdLoader createVideoAdLoader(QfqAdSlot slot, Activity activity) {
        return AdLoaderFactory.createVideoLoader(slot, activity);
    }

    @Override
    public QfqBannerAdLoader createBannerAdLoader(QfqAdSlot slot, Activity activity) {
        return AdLoaderFactory.createBannerLoader(slot, activity);
    }

    @Override
    public QfqInteractionAdLoader createInteractionAdLoader(QfqAdSlot slot, Activity activity) {
        return AdLoaderFactory.createInteractionLoader(slot, activity);
    }

    /**
     * 激励视频广告
     */
    @Override
    public void openRewardVideo(final Activity activity, String adCode, final QfqRewardVideoListener listener) {
        // Whatever AdHelper.isEmpty treats as empty is passed on as null, so the slot carries
        // either a usable code or none.
        if(AdHelper.isEmpty(adCode)) {
            adCode = null;
        }

        String userId = AdHelper.getUniqueId(activity);
        if(AdHelper.isEmpty(userId)) {
            // If no unique id can be derived for the activity, a fixed literal id is used, so the
            // slot builder always gets a user id.
            userId = "userId123";
        }

        QfqAdSlot slot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .userId(userId)
                .build();

        // The loader comes from the manager that QfqAdSdk holds rather than from this instance. A
        // null loader ends the call silently, and the listener gets no callback.
        QfqVideoAdLoader loader = QfqAdSdk.getAdManager().createVideoAdLoader(slot, activity);
        if(loader == null) {
            return;
        }

        // Only show, close, skip and error are forwarded. Skip is reported as a close, errors lose
        // their code and message, and download, install, bar-click and reward events are ignored.
        loader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onAdShow() {
                listener.onVideoShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                listener.onVideoClose();
            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onDownloadFailed(int percent, String appName) {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onRewardVerify() {

            }

            @Override
            public void onSkippedVideo() {
                listener.onVideoClose();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onVideoError();
            }
        });
    }
}
