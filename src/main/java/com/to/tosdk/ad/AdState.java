package com.to.tosdk.ad;

/**
 * 激励下载广告内部状态
 */
public enum  AdState {

    /**
     * 空广告，即没有填充广告
     */
    AD_STATE_EMPTY,

    /**
     * 正常广告，没有被下载或者安装
     */
    AD_STATE_NORMAL,

    /**
     * 广告已经开始下载（注意不是下载完成）
     */
    AD_STATE_DOWNLOADING,

    /**
     * 广告已经下载完成，准备安装
     */
    AD_STATE_DOWNLOADED,

    /**
     * 广告已经安装完成，但还没有被激活
     */
    AD_STATE_INSTALLED,

    /**
     * 广告被激活
     */
    AD_STATE_ACTIVATED

}
