package com.to.tosdk.ad.download_list;

import android.app.Activity;

import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.download.ToDownloadAd;

public interface ToDownListAd {


    interface DownloadListAdInteractionListener extends ToBaseAd.BaseAdInteractionListener<ToDownloadAd> {

        void onCoinReward(ToDownloadAd ad, int coinAmount, int actualCoinAmount);

        void onCoinExcess(ToDownloadAd ad);

        /**
         * Unlike the other callbacks, this one gets no ad argument.
         */
        void onAdClose();

        void onAdTryPlay(ToDownloadAd ad);
    }

    /**
     * 展示金币下载广告
     *
     * @param activity 目前的Activity
     * @param configs  金币广告相关配置
     */
    void showAd(Activity activity, int[] configs, DownloadListAdInteractionListener downloadListAdInteractionListener);
}
