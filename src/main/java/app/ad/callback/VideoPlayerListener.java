/*
 * Implements VideoPlayer.VideoListener for the coin video activity; the body only keeps the
 * activity it was constructed with.
 */
package app.ad.callback;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.widget.VideoPlayer;

public class VideoPlayerListener implements VideoPlayer.VideoListener {

    public final ToCoinVideoAdActivity activity;

    public VideoPlayerListener(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }
}
