/*
 * Loads one splash ad through the bytedance open ad SDK (TTAdSdk) for this slot's ad id, places
 * its view in the caller's container and passes its events to a SplashAdListener. loadSplashAd
 * creates the TTAdNative on the first call and reuses it after that. Before each request it
 * rebuilds the shared report from the slot, then builds the request in buildAdSlot. When an ad
 * arrives, the container is emptied and refilled, and a skip view is bound if the configured value
 * is positive. Download and interaction listeners then record events with reportEvent, and some of
 * those events also reach the caller's listener.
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
import com.bytedance.sdk.openadsdk.TTSplashAd;

import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.callback.SimpleCallback;
import vip.qfq.sdk.ad.hook.AdSkipManager;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * 开屏加载器
 */
public class CsjSplashLoader extends BaseAdLoader implements QfqSplashAdLoader {
    /**
     * Created on the first loadSplashAd call and reused by later loads on this loader.
     */
    private TTAdNative adNative;

    public CsjSplashLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadSplashAd(final ViewGroup container, @NonNull final SplashAdListener listener) {
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        }
        // Rebuilt for every request; the callbacks below read this field when they fire.
        report = AdReport.fromSlot(this.slot, 1, getAdInfo());
        adNative.loadSplashAd(buildAdSlot(this.slot, getAdInfo().getAdId()), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's error code is dropped: the caller always gets 2100, and the SDK
                // message goes both to the report and to the caller.
                reportEvent("QFQSplashAd", "onError", message);
                listener.onError(2100, message);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                if (splashAd == null) {
                    // A null ad is an error with the same code 2100 but a fixed message, and the
                    // container is left as it was.
                    listener.onError(2100, "启动图异常");
                    return;
                }

                // Clearing first keeps only this splash view in the container, so repeated loads
                // do not stack views.
                container.removeAllViews();
                View splashView = splashAd.getSplashView();
                container.addView(splashView);
                // Looked up by the slot's ad code and "csj"; zero or less binds no skip view,
                // while a value such as 3 is passed unchanged to bindSkipView.
                int skipSeconds = AdInfoHelper.getOriginalityStyle(slot.getAdCode(), "csj");
                if (skipSeconds > 0) {
                    AdSkipManager.getInstance().bindSkipView(splashView, skipSeconds, new SimpleCallback() {
                        @Override
                        public void onComplete() {
                            // The caller can receive onSkip from this bound view as well as from
                            // the SDK's onAdSkip below.
                            listener.onSkip();
                        }
                    });
                }
                // Paused, failed, finished and installed events are only recorded and never reach
                // the caller's listener; idle and active do nothing.
                splashAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        // Detail is "total,current,file,app", e.g. 1000 and 250 bytes of a.apk for
                        // App give "1000,250,a.apk,App".
                        reportEvent("QFQSplashAd", "onDownloadPaused",
                                String.format("%d,%d,%s,%s", totalBytes, currBytes, fileName, appName));

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        reportEvent("QFQSplashAd", "onDownloadFailed",
                                String.format("%d,%d,%s,%s", totalBytes, currBytes, fileName, appName));
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        // Only the file and app names are recorded here; the byte count is not.
                        reportEvent("QFQSplashAd", "onDownloadFinished",
                                String.format("%s,%s", fileName, appName));
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        reportEvent("QFQSplashAd", "onInstalled",
                                String.format("%s,%s", fileName, appName));
                    }
                });

                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // The SDK's interaction type is recorded as text, e.g. 2 becomes "2".
                        reportEvent("QFQSplashAd", "onAdClicked", type + "");
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        reportEvent("QFQSplashAd", "onAdShow", type + "");
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        reportEvent("QFQSplashAd", "onAdSkip", "");
                        listener.onSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        reportEvent("QFQSplashAd", "onAdTimeOver", "");
                        // Time-over is passed on as onTimeout, the same callback used for a load
                        // timeout, so the caller cannot tell the two apart.
                        listener.onTimeout();
                    }
                });
            }
        });
    }

    /**
     * Requests one vertical ad with deep links allowed, a 1080x1920 accepted image size and the
     * slot's user id; "media_extra" is sent as a literal string.
     */
    private AdSlot buildAdSlot(QfqAdSlot slot, String adId) {
        return new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setMediaExtra("media_extra")
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID(slot.getUserId())
                .build();
    }
}
