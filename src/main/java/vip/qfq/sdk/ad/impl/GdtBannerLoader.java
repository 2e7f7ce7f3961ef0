/*
 * Shows a Tencent GDT unified banner in the caller's container. loadBannerAd first looks up the
 * platform id for "gdt"; if it is empty, the caller gets 3000 and nothing is loaded. Otherwise the
 * shared report is rebuilt and showBanner replaces any earlier banner with a new one for the
 * slot's ad id. The new banner is added with a height derived from the container width, then
 * loads. Exposure and click are recorded and passed to the listener, and onAdDestroy releases the
 * current banner.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import vip.qfq.sdk.ad.QfqBannerAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * 广点通banner广告
 */
public class GdtBannerLoader extends BaseAdLoader implements  QfqBannerAdLoader {

    /**
     * Used here only to test for emptiness before loading; it is not passed to the banner view.
     */
    private String platformId;
    private UnifiedBannerView bannerView;

    public GdtBannerLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        super(slot, adInfo, activity);
    }

    @Override
    public void loadBannerAd(ViewGroup container, @NonNull BannerAdListener listener) {
        platformId = AdInfoHelper.getPlatformId("gdt");

        if (AdHelper.isEmpty(platformId)) {
            listener.onError(3000, "广告平台出错");
            return;
        }
        report = AdReport.fromSlot(this.slot, 0, getAdInfo());
        showBanner(container, listener);
    }


    private void showBanner(final ViewGroup container, final BannerAdListener listener) {
        // An earlier banner is removed from the container and destroyed first, so repeated loads
        // leave one banner.
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView.destroy();
        }
        this.bannerView = new UnifiedBannerView(getActivity(), getAdInfo().getAdId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Code and message are joined with no separator, e.g. 5004 and "no ad" give
                // "5004no ad".
                reportEvent("QFQBannerAd", "onError",
                        adError.getErrorCode() + adError.getErrorMsg());
                // The caller always gets 3200 with a fixed message; the GDT details go only to the
                // report.
                listener.onError(3200, "banner广告异常");
            }
            @Override
            public void onADReceive() {

            }
            @Override
            public void onADExposure() {
                // Exposure is recorded with the tag and event set on report.copy(), then passed on
                // as onAdShow.
                report.copy().userId("QFQBannerAd").eventId("onAdShow").report();
                listener.onAdShow();
            }
            @Override
            public void onADClosed() {
            }
            @Override
            public void onADClicked() {
                report.copy().userId("QFQBannerAd").eventId("onAdClicked").report();
                listener.onAdClicked();
            }
            @Override
            public void onADLeftApplication() {

            }
            @Override
            public void onADOpenOverlay() {

            }
            @Override
            public void onADCloseOverlay() {

            }
        });

        // The view is attached with its size fixed before loadAD starts the request.
        container.addView(bannerView, createLayoutParams(container));
        bannerView.loadAD();

    }

    private ViewGroup.LayoutParams createLayoutParams(ViewGroup container) {
        // The width is read when this runs; if the container has not been laid out yet, it is 0
        // and so is the height.
        int containerWidth = container.getWidth();
        // A 6.4:1 ratio, e.g. width 1080 gives 1080 / 6.4 = 168.75, rounded to 169.
        int containerHeight = Math.round(containerWidth / 6.4F);

        return new ViewGroup.LayoutParams(containerWidth, containerHeight);
    }

    @Override
    public void onAdDestroy() {
        // Does nothing if no banner has been created yet.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
