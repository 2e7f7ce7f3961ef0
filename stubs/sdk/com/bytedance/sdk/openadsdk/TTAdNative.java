// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_CODE_ID_EMPTY = 40006;
    static final String ERROR_CODE_ID_EMPTY_MSG = "code id is empty";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a null slot or an empty code id fails here, on the next main-loop turn; the
                // real SDK fetches over the network and can fail for other reasons.
                if (isCodeIdEmpty(adSlot)) {
                    listener.onError(ERROR_CODE_ID_EMPTY, ERROR_CODE_ID_EMPTY_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCodeIdEmpty(adSlot)) {
                    listener.onError(ERROR_CODE_ID_EMPTY, ERROR_CODE_ID_EMPTY_MSG);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCodeIdEmpty(adSlot)) {
                    listener.onError(ERROR_CODE_ID_EMPTY, ERROR_CODE_ID_EMPTY_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                ads.add(new TTNativeExpressAd(context, adSlot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCodeIdEmpty(adSlot)) {
                    listener.onError(ERROR_CODE_ID_EMPTY, ERROR_CODE_ID_EMPTY_MSG);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    /**
     * Interstitial and native express loads both return the same one-ad list as a banner load
     * here, while Pangle requests a different ad type for each.
     */
    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadBannerExpressAd(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadBannerExpressAd(adSlot, listener);
    }

    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCodeIdEmpty(adSlot)) {
                    listener.onError(ERROR_CODE_ID_EMPTY, ERROR_CODE_ID_EMPTY_MSG);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                    ads.add(new TTFeedAd(context, adSlot));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        /**
         * This stub never calls onTimeout; Pangle calls it when a splash load runs past its time
         * limit.
         */
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private static boolean isCodeIdEmpty(AdSlot adSlot) {
        return adSlot == null || adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
