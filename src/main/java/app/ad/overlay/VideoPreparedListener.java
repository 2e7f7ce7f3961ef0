/*
 * Runs when a VideoPlayer's media is prepared. Unless the player already has a countdown timer, it
 * starts the countdown and shows the countdown view and sound button. It then has the hosting
 * ToCoinVideoAdActivity show its ad icon and hide its loading view.
 */
package app.ad.overlay;

import android.media.MediaPlayer;
import android.view.View;

import app.ad.callback.VideoPlayerListener;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.widget.VideoPlayer;

/**
 * 视频准备好了的监听
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayer player;

    public VideoPreparedListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // An existing countdown timer ends the method here, so a repeat prepare neither starts a
        // second countdown nor repeats the setup below.
        if (VideoPlayer.getCountDownTimer(this.player) != null) {
            return;
        }

        VideoPlayer.startCountdown(this.player);

        VideoPlayer.getCountdownView(this.player).setVisibility(View.VISIBLE);

        VideoPlayer.getSoundButton(this.player).setVisibility(View.VISIBLE);

        /*通知上层*/
        if (VideoPlayer.getVideoListener(this.player) != null) {
            // The registered listener must be a VideoPlayerListener. Its activity shows the ad icon
            // and hides the loading view.
            VideoPlayerListener listener = (VideoPlayerListener) VideoPlayer.getVideoListener(this.player);
            ToCoinVideoAdActivity.getAdIconView(listener.activity).setVisibility(View.VISIBLE);
            ToCoinVideoAdActivity.getLoadingView(listener.activity).hide();
        }
    }

}
