// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/** A single-image ad (pattern type 1) without pictures; binding it reports the exposure. */
public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public int getAdPatternType() {
        return 1;
    }

    public String getTitle() {
        return "AD " + posId;
    }

    public String getDesc() {
        return "AD";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public int getPictureWidth() {
        return 16;
    }

    public int getPictureHeight() {
        return 9;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        container.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    /**
     * Does nothing here; the GDT SDK plays the ad's video in the given MediaView.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void destroy() {
    }
}
