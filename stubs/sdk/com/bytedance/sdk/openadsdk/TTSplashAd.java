// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final TextView splashView;
    private AdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    TTSplashAd(Context context) {
        splashView = new TextView(context);
        splashView.setText("AD");
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.DKGRAY);
    }

    /** The splash view; once attached it reports onAdShow, then onAdTimeOver. */
    public View getSplashView() {
        splashView.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(splashView, TTAdConstant.INTERACTION_TYPE_BROWSER);
                    interactionListener.onAdTimeOver();
                }
            }
        });
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
