/*
 * Handles media player errors during reward-video playback. It logs the what and extra codes,
 * reports AD_VIDEO_PLAY_ERROR for the current reward ad and shows the load-fail dialog.
 */
package app.ad.callback;

import android.media.MediaPlayer;

import com.to.base.common.TLog;
import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * 视频错误回调
 */
public class RewardErrorListener implements MediaPlayer.OnErrorListener {

    public final ToRewardAdActivity activity;

    public RewardErrorListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        TLog.d("ToSdkAd", "onAdError", "what:" + what + " extra:" + extra);
        activity.reportAdStat(ToRewardAdActivity.rewardAd.getStyleAdEntity(), "AD_VIDEO_PLAY_ERROR", activity.getAdType());
        ToRewardAdActivity.showLoadFailDialog(activity);
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called for it.
        return true;
    }
}
