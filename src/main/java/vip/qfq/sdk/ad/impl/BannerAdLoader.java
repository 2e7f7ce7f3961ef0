/*
 * Loads one template-rendered banner from the ad SDK into a caller's container and reports its
 * lifecycle events. loadBannerAd creates the native client on first use and builds a fresh report.
 * It then either requests the banner or fails at once with 2201 when the render type is not 1. A
 * loaded banner is configured, bound to the container and rendered. Its view is added only when
 * rendering succeeds, and every failure reaches the listener as 2200. The banner is kept so that a
 * later load or onAdDestroy can release it.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import vip.qfq.sdk.ad.QfqBannerAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.DisplayUtils;

public class BannerAdLoader extends BaseAdLoader implements QfqBannerAdLoader {

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;

    public BannerAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadBannerAd(ViewGroup viewGroup, @NonNull BannerAdListener listener) {
        // The client is created once per loader from the activity at that moment and reused on
        // later loads.
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        }

        // A new report is made on each load, with 2 where the feed loader passes 0. Events from
        // reportEvent are sent only after this point.
        report = AdReport.fromSlot(slot, 2, getAdInfo());
        if (getAdInfo().getRenderType() == 1) { // 模板广告
            requestBannerAd(viewGroup, listener);
        } else {
            listener.onError(2201, "\u6e32\u67d3\u65b9\u5f0f\u5f02\u5e38");
        }
    }

    /**
     * Destroys the current banner; earlier ones were destroyed when they were replaced.
     */
    @Override
    public void onAdDestroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    private void requestBannerAd(final ViewGroup viewGroup, final BannerAdListener listener) {
        adNative.loadBannerExpressAd(buildAdSlot(slot, getAdInfo().getAdId()), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's own code and message are dropped, and the caller always sees 2200.
                listener.onError(2200, "banner\u5e7f\u544a\u5f02\u5e38");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    listener.onError(2200, "banner\u5e7f\u544a\u5f02\u5e38");
                    return;
                }

                // The request asks for one ad, so only the first element is used. A banner from an
                // earlier load is released before it is replaced.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // The slide interval is given in milliseconds, so 30 * 1000 sets 30000 ms.
                expressAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render() is called, so onRenderSuccess and
                // onRenderFail have somewhere to go.
                bindExpressAd(expressAd, viewGroup, listener);
                expressAd.render();
            }
        });
    }

    /**
     * Asks for one ad with 90 by 90 images and deep-link support. For template rendering, the
     * accepted width is the slot width converted from pixels to dp, and the height is passed as 0.
     */
    private AdSlot buildAdSlot(QfqAdSlot slot, String adId) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setImageAcceptedSize(90, 90)
                .setSupportDeepLink(true);

        if (getAdInfo().getRenderType() == 1) { // 模板广告
            builder.setExpressViewAcceptedSize(DisplayUtils.pxToDp(getActivity(), slot.getAdWidth()), 0);
        }

        return builder.build();
    }

    private void bindExpressAd(TTNativeExpressAd ad, final ViewGroup container, final BannerAdListener listener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportEvent("QFQBannerAd", "onAdClicked", "");
                listener.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportEvent("QFQBannerAd", "onAdShow", "");
                listener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                reportEvent("QFQBannerAd", "onRenderFail", msg);
                listener.onError(2200, "banner\u5e7f\u544a\u5f02\u5e38");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view replaces anything already in the container, so repeated loads
                // do not stack banners.
                container.removeAllViews();
                container.addView(view);
            }
        });

        // Download tracking is registered only for download-type ads. Only failure, finish and
        // install are recorded, each with the extra text "fileName,appName".
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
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
                    reportEvent("QFQBannerAd", "onDownloadFailed", String.format("%s,%s", fileName, appName));
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    reportEvent("QFQBannerAd", "onDownloadFinished", String.format("%s,%s", fileName, appName));
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    reportEvent("QFQBannerAd", "onInstalled", String.format("%s,%s", fileName, appName));
                }
            });
        }
    }
}
