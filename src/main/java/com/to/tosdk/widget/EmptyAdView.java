/*
 * A blank view that reports an ad display when put on screen: on attach it calls display on the
 * controller, sends an AD_DISPLAY stat with type 2 and tells DownloadAdRegistry the ad was shown.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.view.View;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import ad.download.DownloadAdImpl;
import ad.download.DownloadAdRegistry;
import app.sdk.common.stat.AdStatReporter;

import com.to.tosdk.StatHelper;

public class EmptyAdView extends View {
    public DownloadAdImpl adData;
    public AdController adListener;

    /**
     * listener must be a StyleAdController, because onAttachedToWindow casts it.
     */
    public EmptyAdView(Context context, AdController listener, DownloadAdImpl adData) {
        super(context);
        this.adData = adData;
        this.adListener = listener;
    }

    // 视图挂载到窗口时上报广告展示
    @Override
    public void onAttachedToWindow() {
        // Runs on every attach, so re-attaching the same view reports again.
        super.onAttachedToWindow();
        ((StyleAdController) adListener).display(adData.adEntity);
        AdStatReporter.report("AD_DISPLAY", StatHelper.createAdStatInfo(String.valueOf(2), adData.adEntity), null);
        DownloadAdRegistry.InstanceHolder.INSTANCE.notifyAdShown(adData);
    }
}
