// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** Shows a plain "AD" view in the container: loaded, present, exposure, one tick, dismissed. */
    public void fetchAndShowIn(final ViewGroup container) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.forPosId(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("AD");
                view.setBackgroundColor(Color.DKGRAY);
                view.setTextColor(Color.WHITE);
                container.addView(view);
                listener.onADLoaded(System.currentTimeMillis() + 60000);
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(0);
                listener.onADDismissed();
            }
        });
    }
}
