/*
 * Requests a video ad without a container and offers no destroy method. The listener reports show,
 * close, bar click, errors, skips, download and install progress, and reward verification.
 */
package vip.qfq.sdk.ad;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public interface QfqVideoAdLoader {


    /**
     * 请求视频广告
     */
    void loadVideoAd(@NonNull VideoAdListener videoAdListener);


    /**
     * video广告监听器
     */
    interface VideoAdListener{

        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * Only this callback and onError are marked main-thread; the others carry no thread
         * annotation.
         */
        @MainThread
        void onAdClose();


        /**
         * 广告点击下载按钮点击
         */
        void onAdVideoBarClick();



        @MainThread
        void onError(int code, String message);


        void onSkippedVideo();

        void onDownloadFinished();

        void onDownloadFailed(int fileSize, String fileName);


        void onInstalled();


        void onRewardVerify();

    }

}
