/*
 * Loads the platform's own rewarded video through SelfVideoAdManager. loadVideoAd stores the
 * listener, builds the report and shows the optional loading dialog, then starts the manager and
 * attaches a listener. That listener reports each manager event and forwards it to the
 * VideoAdListener; the loading dialog is dismissed on failure or on show.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;

import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.own.SelfVideoAd;
import vip.qfq.sdk.ad.own.SelfVideoAdManager;

/**
 * 自渲染激励视频广告
 */
public class SelfVideoAdLoader extends BaseAdLoader implements QfqVideoAdLoader {

    private VideoAdListener videoListener;
    /**
     * Held in a field so the manager stays referenced by the loader after loadVideoAd returns.
     */
    private SelfVideoAd selfVideoAd;

    public SelfVideoAdLoader(QfqAdSlot slot, QfqAdInfo qfqAdInfo, Activity activity) {
        super(slot, qfqAdInfo, activity);
    }

    @Override
    public void loadVideoAd(@NonNull VideoAdListener qfqVideoAdListener) {
        videoListener = qfqVideoAdListener;
        report = AdReport.fromSlot(slot, 4, getAdInfo());

        if (loadingHolder != null) {
            // 如果有DialogLoading框，则显示。
            loadingHolder.showLoading();
        }

        selfVideoAd = new SelfVideoAdManager();
        // The manager gets the activity, this slot's ad code and the ad info.
        selfVideoAd.loadAd(getActivity(), slot.getAdCode(), getAdInfo());
        selfVideoAd.setLoadListener(new SelfVideoAd.SelfVideoInteractionListener() {
            @Override
            public void onLoaded() {
                // The manager's onLoaded is reported and forwarded as a video bar click.
                reportEvent("QFQRewardVideoAd", "onAdVideoBarClick", "");
                videoListener.onAdVideoBarClick();
            }

            @Override
            public void onLoadData(String json) {
                // The raw JSON string is sent as the report extra, and the listener is told the
                // download finished.
                reportEvent("QFQRewardVideoAd", "onDownloadFinished", json);
                videoListener.onDownloadFinished();
            }

            @Override
            public void onLoadFailed(int code, String errorMessage) {
                reportEvent("QFQRewardVideoAd", "onError", "加载自主广告出错");
                if (loadingHolder != null) {
                    // 视频播放错误，可以在等待时出错。 ！！！
                    loadingHolder.showLoadSuccess();
                }
                // The manager's code and message are passed through unchanged.
                videoListener.onError(code, errorMessage);
            }

            @Override
            public void onShown() {
                reportEvent("QFQRewardVideoAd", "onAdShow", "");
                if (loadingHolder != null) {
                    // 视频开始播放的时候，隐藏Loading框
                    loadingHolder.showLoadSuccess();
                }
                videoListener.onAdShow();
            }

            @Override
            public void onShownUrl(String url) {
                // The shown URL goes into the report extra, and the listener hears onInstalled.
                reportEvent("QFQRewardVideoAd", "onInstalled", url);
                videoListener.onInstalled();
            }

            @Override
            public void onDismissed() {
                // Close does not touch the loading dialog; onShown or onLoadFailed will already
                // have dismissed it.
                reportEvent("QFQRewardVideoAd", "onAdClose", "");
                videoListener.onAdClose();
            }

            // The reward comes from onRewarded, reported as onVideoComplete and forwarded as
            // onRewardVerify.
            @Override
            public void onRewarded() {
                reportEvent("QFQRewardVideoAd", "onVideoComplete", "");
                videoListener.onRewardVerify();
            }
        });

    }
}
