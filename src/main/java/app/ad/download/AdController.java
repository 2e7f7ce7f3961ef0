/*
 * Contract for ad controllers, plus the callback through which an ad's download and install
 * progress reaches a listener. The outer interface declares no methods of its own.
 */
package app.ad.download;

import com.tmsdk.module.ad.BaseAdEntity;

/**
 * 广告事件监听
 */
public interface AdController<AD extends BaseAdEntity> {

    /**
     * 广告事件回调
     */
    public interface AdEventCallback<AD extends BaseAdEntity> {
        /**
         * 下载完成
         */
        void onDownloadFinish(long downloadId, AD entity, String filePath);

        /**
         * 下载失败
         */
        void onDownloadFail(long downloadId, AD entity);

        /**
         * 开始下载
         */
        void onDownloadStart(long downloadId, AD entity);

        /**
         * 更新下载进度
         */
        void onDownloadProgress(long downloadId, AD entity, float progress);

        /**
         * 下载的安装包已存在
         */
        void onApkExists(AD entity);

        /**
         * Called instead of starting work when the state says installed and the package is
         * present, or when install is asked for after that stage.
         */
        void onAlreadyInstalled(AD entity);

        /**
         * 应用已安装
         */
        void onInstalled(AD entity);
    }
}
