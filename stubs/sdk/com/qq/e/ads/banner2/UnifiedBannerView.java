// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setBackgroundColor(Color.DKGRAY);
    }

    /** Fills itself with a plain "AD" label: received, exposure. */
    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.forPosId(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                TextView label = new TextView(getContext());
                label.setText("AD");
                label.setTextColor(Color.WHITE);
                addView(label);
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    /** Empties the banner; its parent is left as it is. */
    public void destroy() {
        removeAllViews();
    }
}
