package com.to.tosdk.ad;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * Common surface of every ad type. The getters supply the text, package name and icon that a host
 * shows for one ad.
 */
public interface ToBaseAd {
    /**
     * 获取广告唯一标识
     */
    String getAdUniqueCode();

    /**
     * 获取广告Title
     */
    String getTitle();

    /**
     * 获取广告描述
     */
    String getSubTitle();

    /**
     * 获取广告ApkPkgName
     */
    String getPkgName();

    /**
     * 获取广告Icon
     */
    String getIconUrl();

    /**
     * Typed by the concrete ad, so each subtype's listener receives its own ad type without
     * casting.
     */
    interface BaseAdInteractionListener<AD extends ToBaseAd> {
        /**
         * 广告展示回调
         *
         * @param ad 广告对象
         */
        void onAdShown(AD ad);

        /**
         * 广告点击回调
         *
         * @param ad 广告对象
         */
        void onAdClicked(AD ad);

        /**
         * 广告下载开始回调
         *
         * @param ad 广告对象
         */
        void onAdDownloadStarted(AD ad, long downloadId);

        /**
         * 广告下载完成回调
         */
        void onDownloadFinished(AD ad, String filePath, long downloadId);

        /**
         * 广告完成安装回调
         *
         * @param ad 广告对象
         */
        void onInstalled(AD ad);

        /**
         * 广告被激活回调
         *
         * @param ad 广告对象
         */
        void onAdActivated(AD ad);
    }

    /**
     * Raw entity behind the ad. Dialogs read fields such as mSubTitle from it directly.
     */
    StyleAdEntity getStyleAdEntity();
}
