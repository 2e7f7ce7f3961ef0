package com.to.tosdk.ad.coin_video;

import android.app.Activity;

import com.to.tosdk.ad.ToBaseAd;

/**
 * 赚金币广告对象
 */

public interface ToCoinVideoAd extends ToBaseAd {

    /**
     * 赚金币视频广告广告交互监听器
     */
    interface CoinVideoAdInteractionListener extends BaseAdInteractionListener<ToCoinVideoAd> {

        /**
         * 视频奖励回调
         *
         * @param ad 广告对象
         */
        void onVideoReward(ToCoinVideoAd ad);

        /**
         * 奖励回调
         *
         * @param ad               广告对象
         * @param coinAmount       合作方给与的金币数
         * @param actualCoinAmount 实际获取的金币数
         */
        void onCoinReward(ToCoinVideoAd ad, int coinAmount, int actualCoinAmount);

        /**
         * 达到金币上限
         */
        void onCoinExcess(ToCoinVideoAd ad);

        /**
         * 点击关闭按钮回调
         *
         * @param ad 广告对象
         */
        void onAdClose(ToCoinVideoAd ad);

    }

    /**
     * 展示金币视频广告
     *
     * @param activity 目前的Activity
     * @param coinVideoAdInteractionListener 广告交互监听器
     * @param configs 金币广告相关配置
     */
    void showCoinVideoAd(Activity activity,
                         CoinVideoAdInteractionListener coinVideoAdInteractionListener,
                         int[] configs);

    /**
     * 是否为下载类广告
     */
    boolean isDownloadAd();
}
