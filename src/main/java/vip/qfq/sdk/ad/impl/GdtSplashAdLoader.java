/*
 * Shows a GDT splash ad inside the caller's container. The loader itself is the SDK listener:
 * loadSplashAd stores the SplashAdListener and builds the report, then fetchAndShowIn starts the
 * SDK, whose callbacks report events and forward dismissal, no-ad, click and exposure.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * 广点通开屏广告加载器
 */
public class GdtSplashAdLoader extends BaseAdLoader implements SplashADListener, QfqSplashAdLoader {

    private SplashAdListener splashListener;

    public GdtSplashAdLoader(QfqAdSlot slot, QfqAdInfo qfqAdInfo, Activity activity) {
        super(slot, qfqAdInfo, activity);
    }

    @Override
    public void loadSplashAd(final ViewGroup container, @NonNull final SplashAdListener qfqSplashAdListener) {
        // Stored before the fetch starts, because the SDK callbacks below read this field.
        splashListener = qfqSplashAdListener;
        report = AdReport.fromSlot(slot, 1, getAdInfo());
        SplashAD splashAd = new SplashAD(getActivity(), getAdInfo().getAdId(),
                this, 0);
        splashAd.fetchAndShowIn(container);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADPresent() {
        // The show is reported here, while the listener's onAdShow comes from onADExposure.
        reportEvent("QFQSplashAd", "onAdShow", "");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADDismissed() {
        reportEvent("QFQSplashAd", "onAdTimeOver", "");
        // Every dismissal is reported and forwarded as a timeout, whatever caused it.
        splashListener.onTimeout();
    }

    @Override
    public void onNoAD(AdError adError) {
        // The report extra carries the code as a prefix, e.g. "3100_" followed by the SDK message;
        // the listener gets 3100 and the bare message.
        reportEvent("QFQSplashAd", "onError", "3100_" + adError.getErrorMsg());
        splashListener.onError(3100, adError.getErrorMsg());
    }

    @Override
    public void onADClicked() {
        reportEvent("QFQSplashAd", "onAdClicked", "");
        splashListener.onAdClicked();
    }

    @Override
    public void onADExposure() {
        splashListener.onAdShow();
    }
}
