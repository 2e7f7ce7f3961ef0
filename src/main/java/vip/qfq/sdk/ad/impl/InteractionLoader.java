/*
 * Loads a bytedance express (template) interstitial ad and puts its rendered view in the caller's
 * container. loadInteractionAd creates the TTAdNative on the first call, rebuilds the shared
 * report and continues only for render type 1; any other type gets 3201 with no request.
 * renderInteractionAd sends the request from buildAdSlot. On load it releases the earlier ad,
 * keeps the first one in the list, binds listeners and calls render. The view reaches the
 * container only in onRenderSuccess, and expressAd is shared between the load callback and
 * onAdDestroy.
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

import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.DisplayUtils;

/**
 * 插屏
 */
public class InteractionLoader extends BaseAdLoader implements QfqInteractionAdLoader {
    /**
     * Created on the first loadInteractionAd call and reused by later loads on this loader.
     */
    private TTAdNative adNative;

    /**
     * The most recently loaded ad. It is released when a successful load replaces it, or in
     * onAdDestroy.
     */
    private TTNativeExpressAd expressAd;

    public InteractionLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadInteractionAd(final ViewGroup container, @NonNull final InteractionAdListener listener) {
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        }
        // The report is rebuilt before the render-type check, so it happens even when the request
        // is refused.
        report = AdReport.fromSlot(this.slot, 3, getAdInfo());
        // only express (template) rendering is supported
        if (getAdInfo().getRenderType() == 1) {
            renderInteractionAd(container, listener);
        } else {
            // Code 3201 differs from the 3200 used for load and render failures, so the caller can
            // tell a configuration problem from a failed ad.
            listener.onError(3201, "渲染方式异常");
        }
    }

    /**
     * Releases the latest ad; earlier ones were released when they were replaced. It does nothing
     * if no ad has loaded yet.
     */
    @Override
    public void onAdDestroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    private void renderInteractionAd(final ViewGroup container, final InteractionAdListener listener) {
        adNative.loadInteractionExpressAd(buildAdSlot(this.slot, getAdInfo().getAdId()), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK code and message are dropped and not recorded; the caller gets 3200 with
                // a fixed message.
                listener.onError(3200, "插屏广告异常");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result is handled like an SDK error, and the previous ad stays
                // in expressAd.
                if (list == null || list.size() == 0) {
                    listener.onError(3200, "插屏广告异常");
                    return;
                }
                // Only the first ad is used; the slot requests one. An ad from an earlier load is
                // released before it is replaced.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = list.get(0);
                // Listeners are bound before render so the render success or failure callback
                // reaches them.
                bindInteractionListener(expressAd, container, listener);
                // Rendering only starts here; the view is added to the container in
                // onRenderSuccess.
                expressAd.render();
            }
        });
    }

    private AdSlot buildAdSlot(QfqAdSlot slot, String adId) {
        // Requests one ad with a 640x320 accepted image size and deep links allowed.
        final AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true);
        if (slot.getAdWidth() > 0) {
            // The slot width is in px; the express width is in dp. A width of zero or less leaves
            // the express size unset.
            builder.setExpressViewAcceptedSize(DisplayUtils.pxToDp(getActivity(), slot.getAdWidth()), 0);
        }
        return builder.build();
    }

    private void bindInteractionListener(TTNativeExpressAd expressAd, final ViewGroup container, final InteractionAdListener listener) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportEvent("QFQInteractionAd", "onAdClicked", "");
                listener.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportEvent("QFQInteractionAd", "onAdShow", "");
                listener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The SDK message is recorded but its code is dropped; the caller gets the same
                // 3200 as for a load failure.
                reportEvent("QFQInteractionAd", "onRenderFail", msg);
                listener.onError(3200, "插屏广告异常");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Runs on each successful render and leaves only this ad's view in the container.
                container.removeAllViews();
                container.addView(view);
            }
        });

        // interaction type 4: app download ad
        if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Set only for download ads; its events are recorded but never passed to the caller,
            // and idle, active and paused do nothing.
            expressAd.setDownloadListener(new TTAppDownloadListener() {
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
                    // Only the file and app names are recorded, e.g. "a.apk,App".
                    reportEvent("QFQInteractionAd", "onDownloadFailed", String.format("%s,%s", fileName, appName));
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    reportEvent("QFQInteractionAd", "onDownloadFinished", String.format("%s,%s", fileName, appName));
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    reportEvent("QFQInteractionAd", "onInstalled", String.format("%s,%s", fileName, appName));
                }
            });
        }
    }
}
