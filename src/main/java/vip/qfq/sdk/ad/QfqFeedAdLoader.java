/*
 * Loads a feed ad into a container from the caller. Show, click and error are reported through a
 * listener that must not be null and is marked main-thread, and onAdDestroy releases the ad.
 */
package vip.qfq.sdk.ad;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface QfqFeedAdLoader {


    /**
     * 请求信息流广告
     */
    void loadFeedAd(ViewGroup container, @NonNull FeedAdListener feedAdListener);


    /**
     * 销毁信息流广告
     */
    void onAdDestroy();

    /**
     * 信息流监听器
     */
    interface FeedAdListener{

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
