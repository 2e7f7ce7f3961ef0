/*
 * Loads a GDT rewarded video and plays it as soon as it loads, with the loader itself as the SDK
 * listener. loadVideoAd stores the listener, builds the report and shows the optional loading
 * dialog. That dialog is dismissed through showLoadSuccess on show, close or error. Reward, click,
 * close and errors are forwarded to the VideoAdListener, and completion also feeds
 * AdStatsCollector.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.hook.AdStatsCollector;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * 广点通激励视频广告加载器
 */
public class GdtVideoAdLoader extends BaseAdLoader implements RewardVideoADListener, QfqVideoAdLoader {

    private VideoAdListener videoListener;
    /**
     * Kept in a field because onADLoad has to call showAD on the same instance that loaded.
     */
    private RewardVideoAD rewardVideoAd;
    public GdtVideoAdLoader(QfqAdSlot slot, QfqAdInfo qfqAdInfo, Activity activity) {
        super(slot, qfqAdInfo, activity);
    }

    @Override
    public void loadVideoAd(@NonNull VideoAdListener qfqVideoAdListener) {
        // Listener and report are set before loadAD because every callback uses them.
        videoListener = qfqVideoAdListener;
        report = AdReport.fromSlot(slot, 4, getAdInfo());
        if (loadingHolder != null) {
            // 如果有DialogLoading框，则显示。
            loadingHolder.showLoading();
        }
        rewardVideoAd = new RewardVideoAD(getActivity(), getAdInfo().getAdId(), this);
        rewardVideoAd.loadAD();
    }

    @Override
    public void onADLoad() {
        // 加载完成后直接播放
        rewardVideoAd.showAD();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        // 视频开始播放的时候，隐藏Loading框
        reportEvent("QFQRewardVideoAd", "onAdShow", "");
        videoListener.onAdShow();
        if (loadingHolder != null) {
            loadingHolder.showLoadSuccess();
        }
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward() {
        // The reward is forwarded without an event report.
        videoListener.onRewardVerify();
    }

    @Override
    public void onADClick() {
        reportEvent("QFQRewardVideoAd", "onAdVideoBarClick", "");
        videoListener.onAdVideoBarClick();
    }

    @Override
    public void onVideoComplete() {
        // Before the event report, the originality style looked up for this slot's ad code under
        // "gdt" is passed to AdStatsCollector.
        int style = AdInfoHelper.getOriginalityStyle(slot.getAdCode(), "gdt");
        AdStatsCollector.getInstance().report(style);
        reportEvent("QFQRewardVideoAd", "onVideoComplete", "");
    }

    @Override
    public void onADClose() {
        if (loadingHolder != null) {
            // Close also dismisses the loading dialog, for the case where it is still showing.
            loadingHolder.showLoadSuccess();
        }

        reportEvent("QFQRewardVideoAd", "onAdClose", "");
        videoListener.onAdClose();

    }

    @Override
    public void onError(AdError adError) {
        if (loadingHolder != null) {
            // 视频播放错误，可以在等待时出错。 ！！！
            loadingHolder.showLoadSuccess();
        }

        // Code and message are joined as "code,msg". For example, code 12 with message "no ad"
        // reports "3400_12,no ad", and the listener receives 3400 with "12,no ad".
        reportEvent("QFQRewardVideoAd", "onError", "3400_" + String.format("%d,%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        videoListener.onError(3400, String.format("%d,%s", adError.getErrorCode(),
                adError.getErrorMsg()));
    }
}
