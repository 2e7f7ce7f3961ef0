// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // The stand-in downloads nothing.
    }

    /** Plays the ad at once: show, complete, reward verified, close, in one post to the main thread. */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener listener = interactionListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                // Always true with the slot's own reward; the real SDK reports the actual
                // verification outcome.
                listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
