package vip.qfq.sdk.ad.own;

/**
 * Splash ad callbacks. Skip and timeout are separate endings, so a caller that closes the splash
 * must handle both.
 */
public interface SelfSplashAds {
    /**
     * 开屏广告交互接口
     */
    interface SelfSplashInteractionListener {
        /**
         * 广告展示
         */
        void onAdShown();

        /**
         * 广告点击
         */
        void onAdClicked();

        /**
         * 广告出错
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        void onAdError(int errorCode, String errorMessage);

        /**
         * 用户跳过 (SelfSplashAdLoader passes it on as onSkip)
         */
        void onSkip();

        /**
         * 展示时间结束 (SelfSplashAdLoader passes it on as onTimeout)
         */
        void onTimeout();
    }
}
