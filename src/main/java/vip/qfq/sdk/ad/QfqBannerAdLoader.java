/*
 * Loads a banner ad into a container that the caller supplies. Results come back through a
 * listener that must not be null and whose callbacks are marked main-thread, and onAdDestroy
 * releases the banner.
 */
package vip.qfq.sdk.ad;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface QfqBannerAdLoader {


    /**
     * 请求banner广告
     */
    void loadBannerAd(ViewGroup container, @NonNull BannerAdListener adListener);


    /**
     * 销毁banner
     */
    void onAdDestroy();

    /**
     * 横幅广告监听回调
     */
    interface BannerAdListener{

        /**
         * 广告加载失败
         */
        @MainThread
        void onError(int code, String message);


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
        
    }

}
