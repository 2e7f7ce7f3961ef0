package com.to.tosdk.ad.download_list_new;

import android.app.Activity;

import com.to.tosdk.ad.ToBaseAd;

import java.util.List;

public interface ToDownloadListAdNew {

    interface DownloadListNewListener extends ToBaseAd.BaseAdInteractionListener<ToDownloadAdNew> {


        /**
         * 赚取了金币的回调
         *
         * @param coinAmount         合作方给与的金币数
         * @param actualCoinAmount   实际获取的金币数
         */
        void onCoinReward(ToDownloadAdNew ad, int coinAmount, int actualCoinAmount);


        /**
         * 达到金币上限的回调
         */
        void onCoinExcess(ToDownloadAdNew ad);

        /**
         * 点击关闭按钮回调
         */
        void onAdClose();

    }

    /**
     * 展示金币下载广告
     *
     * @param activity 目前的Activity
     * @param coinCount 每个广告完成后奖励的金币数（须大于0）
     * @param downloadListNewListener  广告回调
     */
    void showAd(Activity activity, int coinCount, DownloadListNewListener downloadListNewListener);

    /**
     * The ads of the wall, in the order they were loaded.
     */
    List<ToDownloadAdNew> getAdList();
}
