/*
 * Loads an interstitial ad into a container from the caller. Show, click and error are reported on
 * the main thread to a listener that must not be null, and onAdDestroy releases the ad.
 */
package vip.qfq.sdk.ad;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface QfqInteractionAdLoader {


    /**
     * 请求插屏广告
     */
    void loadInteractionAd(ViewGroup container, @NonNull InteractionAdListener interactionAdListener);


    /**
     * 销毁插屏广告
     */
    void onAdDestroy();

    /**
     * 插屏广告监听器
     */
    interface InteractionAdListener{

        /**
         * 广告展示
         */
        @MainThread
        void onAdShow();

        /**
         * 广告点击
         */
        @MainThread
        void onAdClicked();

        /**
         * 广告错误
         */
        @MainThread
        void onError(int code, String message);

    }

}
