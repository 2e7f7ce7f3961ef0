package vip.qfq.sdk.ad;

import android.app.Activity;

import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * 投放广告管理
 *
 */
public interface QfqAdManager {

    /**
     * 打开激励视频广告
     *
     * 可以在此方法中获取播放状态
     */
    void openRewardVideo(Activity activity, String rewardId, QfqRewardVideoListener rewardVideoListener);


    /**
     * 创建开屏广告加载器
     *
     * @param qfqAdSlot 广告位信息
     */
    QfqSplashAdLoader createSplashAdLoader(QfqAdSlot qfqAdSlot,Activity activity);


    /**
     * 创建信息流广告加载器
     *
     * @param qfqAdSlot 广告位信息
     */
    QfqFeedAdLoader createFeedAdLoader(QfqAdSlot qfqAdSlot,Activity activity);


    /**
     * 创建横幅广告加载器
     *
     * @param qfqAdSlot 广告位信息
     */
    QfqBannerAdLoader createBannerAdLoader(QfqAdSlot qfqAdSlot,Activity activity);

    /**
     * 创建插屏广告加载器
     *
     * @param qfqAdSlot 广告位信息
     */
    QfqInteractionAdLoader createInteractionAdLoader(QfqAdSlot qfqAdSlot,Activity activity);

    /**
     * 创建视频广告加载器
     *
     * @param qfqAdSlot 广告位信息
     */
    QfqVideoAdLoader createVideoAdLoader(QfqAdSlot qfqAdSlot,Activity activity);


}
