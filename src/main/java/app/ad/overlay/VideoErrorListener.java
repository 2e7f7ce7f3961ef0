/*
 * Handles a MediaPlayer error during a coin video by hiding the loading view, reporting
 * AD_VIDEO_PLAY_ERROR for the current ad and showing the load-fail dialog.
 */
package app.ad.overlay;

import android.media.MediaPlayer;

import app.ad.callback.VideoPlayerListener;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.widget.VideoPlayer;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoPlayer player;

    public VideoErrorListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (VideoPlayer.getVideoListener(player) != null) {
            VideoPlayerListener listener = (VideoPlayerListener) VideoPlayer.getVideoListener(player);
            ToCoinVideoAdActivity.getLoadingView(listener.activity).hide();
            listener.activity.reportAdStat(ToCoinVideoAdActivity.currentAd.getStyleAdEntity(), "AD_VIDEO_PLAY_ERROR",
                    listener.activity.getAdPosition());
            ToCoinVideoAdActivity.showLoadFailDialogFor(listener.activity);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener; this holds even when no listener is attached.
        return true;
    }
}
