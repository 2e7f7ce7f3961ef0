// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener interactionListener;
    private View expressView;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // The stand-in downloads nothing.
    }

    /** Builds a plain "AD" view of the slot's express size, reports it through onRenderSuccess, then onAdShow. */
    public void render() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExpressAdInteractionListener listener = interactionListener;
                if (listener == null) {
                    return;
                }
                if (context == null) {
                    listener.onRenderFail(null, "no context to build the ad view", 40000);
                    return;
                }
                float widthDp = adSlot.getExpressViewAcceptedWidth();
                float heightDp = adSlot.getExpressViewAcceptedHeight();
                float density = context.getResources().getDisplayMetrics().density;
                FrameLayout view = new FrameLayout(context);
                view.setBackgroundColor(Color.DKGRAY);
                // An accepted height of 0 is automatic: the ad takes its label's height.
                view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density),
                        heightDp > 0 ? Math.round(heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView label = new TextView(context);
                label.setText("AD");
                label.setTextColor(Color.WHITE);
                label.setPadding(0, Math.round(24 * density), 0, Math.round(24 * density));
                view.addView(label, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                expressView = view;
                listener.onRenderSuccess(view, widthDp, heightDp);
                // Shown once the host has put it on screen.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(expressView, TTAdConstant.INTERACTION_TYPE_BROWSER);
                        }
                    }
                });
            }
        });
    }

    /**
     * The carousel interval is ignored here; Pangle's express banner uses it to rotate its ads.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** Stops the callbacks and takes the rendered view out of its container. */
    public void destroy() {
        interactionListener = null;
        if (expressView != null && expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
    }

    public interface ExpressAdInteractionListener {
        /**
         * This stub never calls onAdClicked, because its view handles no taps; Pangle calls it
         * when the user taps the ad.
         */
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
