/*
 * Starts the reward countdown for the given entity once the media player has prepared the video,
 * and logs the video duration.
 */
package app.ad.callback;

import android.media.MediaPlayer;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * 视频准备回调
 */
public class RewardPreparedListener implements MediaPlayer.OnPreparedListener {

    public final ToRewardAdActivity activity;
    public final StyleAdEntity entity;

    public RewardPreparedListener(ToRewardAdActivity activity, StyleAdEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        TLog.d("ToSdkAd", "onPrepared", mediaPlayer.getDuration());
        // This check stops any later preparation of the same video view from starting a second
        // timer.
        if (!ToRewardAdActivity.isCountDownStarted(activity)) {
            ToRewardAdActivity.startCountDown(activity, entity);
        }
    }
}
