// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final TextView splashView;
    private AdInteractionListener interactionListener;

    TTSplashAd(Context context) {
        // No skip button, so onAdSkip never fires; the real splash calls it when skipped.
        splashView = new TextView(context);
        splashView.setText("AD");
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.DKGRAY);
    }

    /** How long the splash shows before its time is over. */
    static final long DISPLAY_MS = 5000;

    /** The splash view; once attached it reports onAdShow, and onAdTimeOver after DISPLAY_MS while still shown. */
    public View getSplashView() {
        splashView.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(splashView, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
            }
        });
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null && splashView.getParent() != null) {
                    interactionListener.onAdTimeOver();
                }
            }
        }, DISPLAY_MS);
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // The stand-in downloads nothing.
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
