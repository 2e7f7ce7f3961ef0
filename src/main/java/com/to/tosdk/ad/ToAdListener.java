package com.to.tosdk.ad;

/**
 * 广告加载回调接口
 */
public interface ToAdListener<AD> {

    /**
     * 广告加载成功回调
     *
     * @param ad 广告对像
     */
    void onAdLoaded(AD ad);

    /**
     * 广告加载错误
     *
     * @param msg 错误描述
     */
    void onError(String msg);

}
