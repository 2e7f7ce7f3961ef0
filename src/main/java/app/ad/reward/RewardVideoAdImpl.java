/*
 * Wraps a StyleAdEntity as a reward video ad and stamps its creation time. Showing it registers
 * the ad and its listener in the shared RewardAdCache before launching ToRewardAdActivity, so the
 * listener is already registered when the activity starts.
 */
package app.ad.reward;

import android.app.Activity;
import android.text.TextUtils;

import ad.callback.AdCallbackHolder;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToRewardAdActivity;
import com.to.tosdk.ad.video.ToRewardVideoAd;

/**
 * 激励视频广告实现类
 *
 */
public class RewardVideoAdImpl implements ToRewardVideoAd {

    public boolean rewarded;
    public StyleAdEntity entity;
    public long createTime;

    /**
     * The manager argument is not stored.
     */
    public RewardVideoAdImpl(AdManager manager, StyleAdEntity entity) {
        this.entity = entity;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public StyleAdEntity getStyleAdEntity() {
        return this.entity;
    }

    @Override
    public String getAdUniqueCode() {
        // The creation time is appended so that wrappers of one entity differ: key abc created at
        // time 1700 gives abc1700.
        return entity.mUniqueKey + createTime;
    }

    @Override
    public String getIconUrl() {
        return entity.mIconUrl;
    }

    @Override
    public String getPkgName() {
        return entity.mPkgName;
    }

    @Override
    public String getSubTitle() {
        return entity.mSubTitle;
    }

    @Override
    public String getTitle() {
        return entity.mMainTitle;
    }

    @Override
    public boolean hasReward() {
        return rewarded;
    }

    @Override
    public boolean isDownloadAd() {
        // An ad with a null or empty jump URL counts as a download ad.
        return TextUtils.isEmpty(entity.mJumpUrl);
    }

    @Override
    public void showRewardVideoAd(final Activity activity, final RewardAdInteractionListener rewardAdInteractionListener) {
        // 存储广告
        AdCallbackHolder<ToRewardVideoAd, RewardAdInteractionListener> holder = new AdCallbackHolder<>(RewardVideoAdImpl.this,
                rewardAdInteractionListener);
        RewardAdCache.RewardCacheHolder.INSTANCE.register(holder);

        // 启动激励视频活动
        ToRewardAdActivity.launch(activity, 1, RewardVideoAdImpl.this);
    }
}
