/*
 * Gets reward video close, show and error events; unlike the other listeners, no error details are
 * passed.
 */
package vip.qfq.sdk.ad;

public interface QfqRewardVideoListener {

    /**
     * 广告关闭
     */
    void onVideoClose();

    /**
     * 广告展现
     */
    void onVideoShow();

    /**
     * 错误
     */
    void onVideoError();


}
