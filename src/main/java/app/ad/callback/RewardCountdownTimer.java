/*
 * Countdown for the reward ad that shows the remaining seconds on each tick. On finish it swaps
 * the countdown for the close button, shows the center ad for the entity and tracks the event. It
 * then marks the reward ad as rewarded and sends onReward to its registered listener.
 */
package app.ad.callback;

import android.view.View;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToRewardAdActivity;
import com.to.tosdk.ad.video.ToRewardVideoAd;

import ad.callback.AdCallbackHolder;
import app.ad.download.StyleAdController;
import app.ad.overlay.PausableCountDownTimer;
import app.ad.reward.RewardVideoAdImpl;

/**
 * 广告倒计时
 */
public class RewardCountdownTimer extends PausableCountDownTimer {

    public final ToRewardAdActivity activity;
    public final StyleAdEntity entity;

    public RewardCountdownTimer(ToRewardAdActivity activity, long millisInFuture, long countDownInterval, StyleAdEntity entity) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4,999 ms left shows "4".
        ToRewardAdActivity.getTopCountDownView(activity).setText("" + (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The paused flag also acts as a done marker: finish sets it, so a repeated finish, or a
        // finish while paused, returns early without granting the reward again.
        if (ToRewardAdActivity.isVideoPaused(activity)) {
            return;
        }
        ToRewardAdActivity.setVideoPaused(activity, true);
        ToRewardAdActivity.getTopCloseView(activity).setVisibility(View.VISIBLE);
        ToRewardAdActivity.getTopCountDownView(activity).setVisibility(View.GONE);
        ToRewardAdActivity.showCenterAd(activity, entity);
        ((StyleAdController) ToRewardAdActivity.getAdController(activity)).onTrackEvent(entity);
        
        // 倒计时结束后发放奖励
        ToRewardVideoAd rewardAd = ToRewardAdActivity.rewardAd;
        ((RewardVideoAdImpl) rewardAd).rewarded = true;
        // The ad is already flagged as rewarded here, even if no listener holder is found below.
        AdCallbackHolder holder = ToRewardAdActivity.getAdManager(activity).findHolder(rewardAd);
        if (holder != null) {
            ((ToRewardVideoAd.RewardAdInteractionListener) holder.listener).onReward(rewardAd);
        }
    }
}
