/*
 * Callbacks for one ad's download and install lifecycle, keyed by download id where a download
 * exists. ReserveAdListDialog registers one of these with GlobalAdListeners.
 */
package com.to.tosdk.download;

import com.to.tosdk.ad.ToBaseAd;

public interface GlobalDownloadListener {
    /**
     * 广告下载开始
     */
    void onDownloadStarted(long downloadId, ToBaseAd ad);

    /**
     * 已安装
     */
    void onInstalled(ToBaseAd ad);

    /**
     * 下载失败
     */
    void onDownloadFailed(long downloadId, ToBaseAd ad);

    void onDownloadFinished(long downloadId, ToBaseAd ad, String path);

    void onDownloadProgress(long downloadId, float progress, ToBaseAd ad);
}
