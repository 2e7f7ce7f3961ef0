/*
 * Runs when the reward video finishes playing. It sends onVideoComplete to the interaction
 * listener registered for the current reward ad, if the ad manager holds one, and then marks the
 * activity's video as completed.
 */
package app.ad.callback;

import android.media.MediaPlayer;

import com.to.tosdk.activity.view.ToRewardAdActivity;
import com.to.tosdk.ad.video.ToRewardVideoAd;

import ad.callback.AdCallbackHolder;

/**
 * 视频完成回调
 */
public class RewardCompletionListener implements MediaPlayer.OnCompletionListener {

    public final ToRewardAdActivity activity;

    public RewardCompletionListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ToRewardVideoAd rewardAd = ToRewardAdActivity.rewardAd;
        AdCallbackHolder holder = ToRewardAdActivity.getAdManager(activity).findHolder(rewardAd);
        if (holder != null) {
            ((ToRewardVideoAd.RewardAdInteractionListener) holder.listener).onVideoComplete(rewardAd);
        }
        // The completed flag is set even when no listener holder was found.
        ToRewardAdActivity.setVideoCompleted(activity, true);
    }
}
