/*
 * Contract for a rewarded video ad: callers set a SelfVideoInteractionListener, then call loadAd
 * with an Activity, a position id and ad info. The listener receives load, show, reward, dismiss
 * and failure events, plus two URL callbacks whose timing the implementation defines.
 */
package vip.qfq.sdk.ad.own;

import android.app.Activity;

import vip.qfq.sdk.ad.model.QfqAdInfo;

public interface SelfVideoAd {
    void setLoadListener(SelfVideoInteractionListener listener);

    void loadAd(Activity activity, String posId, QfqAdInfo adInfo);

    /**
     * 激励广告交互接口
     */
    interface SelfVideoInteractionListener {
        void onLoadData(String url);

        void onShownUrl(String url);

        /**
         * 广告加载成功
         */
        void onLoaded();

        /**
         * 广告关闭
         */
        void onDismissed();

        /**
         * 广告展示
         */
        void onShown();

        /**
         * 获得奖励
         */
        void onRewarded();

        /**
         * 广告加载出错
         *
         * @param errorCode    错误码
         * @param errorMessage 错误信息
         */
        void onLoadFailed(int errorCode, String errorMessage);
    }
}
