/*
 * Contract for one ad in a native list. The host drives its lifecycle directly through activeAd,
 * installAd, onAdClick and onAdDisplay, binds a listener with registerAdInteraction and unbinds
 * with unregisterAdInteraction. getPosition and setPosition store the ad's place in the list as a
 * double.
 */
package com.to.tosdk.ad.native_list;

import android.app.Activity;

import com.to.tosdk.ad.ToBaseAd;

public interface ToNativeAd extends ToBaseAd {

    interface NativeAdListener extends BaseAdInteractionListener<ToNativeAd> {
        /**
         * Adds download progress to the base events, passing the progress value together with the
         * ad and its download id.
         */
        void onDownloadProgress(float progress, ToNativeAd nativeAd, long downloadId);
    }


    /**
     * 获取按钮描述文字
     */
    String getBtnText();


    /**
     * 激活广告
     */
    void activeAd();

    /**
     * 安装广告
     */
    void installAd();

    /**
     * 广告点击
     */
    void onAdClick();

    /**
     * 广告展示
     */
    void onAdDisplay();

    /**
     * 此广告在列表中的位置编号
     */
    double getPosition();

    /**
     * @see #getPosition()
     */
    void setPosition(double position);

    /**
     * 绑定广告的展示和点击事件
     *
     * @param adInteractionListener callback
     */
    void registerAdInteraction(Activity activity, NativeAdListener adInteractionListener);

    /**
     * 解绑广告容器的展示和点击事件。
     */
    void unregisterAdInteraction();

}
