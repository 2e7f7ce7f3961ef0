package com.to.tosdk.ad.video;

import android.app.Activity;

import com.to.tosdk.ad.ToBaseAd;

/**
 * Reward video ad. hasReward can be checked after showing, instead of depending on the onReward
 * callback.
 */
public interface ToRewardVideoAd extends ToBaseAd {
    /**
     * 激励视频广告交互监听器
     */
    interface RewardAdInteractionListener extends BaseAdInteractionListener<ToRewardVideoAd> {

        /**
         * 视频播放完成回调
         *
         * @param ad 广告对象
         */
        void onVideoComplete(ToRewardVideoAd ad);

        /**
         * 奖励回调
         *
         * @param ad 广告对象
         */
        void onReward(ToRewardVideoAd ad);

        /**
         * 点击关闭按钮回调
         *
         * @param ad 广告对象
         */
        void onAdClose(ToRewardVideoAd ad);

    }

    /**
     * 展示激励视频广告
     *
     * @param activity 目前的Activity
     */
    void showRewardVideoAd(Activity activity, RewardAdInteractionListener rewardAdInteractionListener);

    /**
     * 本次播放任务是否达成
     */
    boolean hasReward();

    /**
     * 是否为下载类广告
     */
    boolean isDownloadAd();


}
