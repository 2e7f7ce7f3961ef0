/*
 * Callback contract for self-rendered feed ads; QfqSelfFeedAd invokes it on the UI thread for
 * show, click and error events.
 */
package vip.qfq.sdk.ad.own;

public interface SelfFeedAds {

    /**
     * 广告交互监听接口
     */
    interface SelfFeedInteractionListener {
        /**
         * 广告显示
         */
        void onAdShown();

        /**
         * 广告点击
         */
        void onAdClicked();

        /**
         * 广告出错
         */
        void onAdError(int code, String msg);
    }
}
