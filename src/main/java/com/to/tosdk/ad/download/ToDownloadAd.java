/*
 * Contract for a downloadable native ad that the host app draws in its own layout. The caller
 * binds it with registerAdInteraction, passing the Activity, the parent container, the views that
 * count as clicks and a listener, then calls unregisterAdInteraction to unbind. Events arrive
 * through DownloadAdInteractionListener, which adds nothing to the base listener.
 */
package com.to.tosdk.ad.download;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.to.tosdk.ad.ToBaseAd;

import java.util.List;

public interface ToDownloadAd extends ToBaseAd {

    interface DownloadAdInteractionListener extends
            BaseAdInteractionListener<ToDownloadAd> {
    }


    /**
     * 获取按钮描述文字
     */
    String getBtnText();

    /**
     * 绑定广告容器的展示和点击事件
     *
     * @param activity
     * @param container   原生广告的父容器
     * @param clickViews  容器中用于点击的View列表
     * @param adInteractionListener callback
     */
    void registerAdInteraction(Activity activity,
                               ViewGroup container,
                               List<View> clickViews,
                               DownloadAdInteractionListener adInteractionListener);

    /**
     * 解绑广告容器的展示和点击事件。
     */
    void unregisterAdInteraction();

}
