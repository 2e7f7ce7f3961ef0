/*
 * Runs a callback once, the given number of seconds after binding, by posting it on the splash
 * view; the singleton keeps no state between binds.
 */
package vip.qfq.sdk.ad.hook;

import android.view.View;

import vip.qfq.sdk.ad.callback.SimpleCallback;

/**
 * Ends a splash view after its number of seconds.
 */
public class AdSkipManager {
    private static final AdSkipManager INSTANCE = new AdSkipManager();

    public static AdSkipManager getInstance() {
        return INSTANCE;
    }

    public void bindSkipView(View splashView, int seconds, final SimpleCallback callback) {
        // 1000L makes the product a long, so 3 seconds gives a 3000 ms delay.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        }, seconds * 1000L);
    }
}
