/*
 * Runs when a VideoPlayer's media finishes. It flags the player as at its end, shows its play
 * button again, then seeks the video view back to 0 and pauses it there.
 */
package app.ad.overlay;

import android.media.MediaPlayer;
import android.view.View;

import com.to.tosdk.widget.VideoPlayer;

/**
 * 视频播放完成，重置button的状态
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoPlayer player;

    public VideoCompletionListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoPlayer.setAtEnd(this.player, true);
        VideoPlayer.getPlayButton(this.player).setVisibility(View.VISIBLE);
        VideoPlayer.getVideoView(this.player).seekTo(0);
        VideoPlayer.getVideoView(this.player).pause();
    }

}
