/*
 * Drives a coin video's countdown label. If time runs out before playback is marked complete, it
 * unlocks the close view, tracks the event, pays the reward through the registered callback and
 * may show the centre ad card. Pausing and resuming come from PausableCountDownTimer.
 */
package app.ad.overlay;

import android.view.View;

import ad.callback.AdCallbackHolder;
import app.ad.callback.VideoPlayerListener;
import ad.coinvideo.CoinVideoAdRegistry;
import app.ad.download.StyleAdController;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.widget.VideoPlayer;

public class RewardCountdownTimer extends PausableCountDownTimer {

    public final VideoPlayer player;

    public RewardCountdownTimer(VideoPlayer player, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.player = player;
    }

    @Override
    public void onTick(long millisUtilFinished) {
        // Integer division truncates, so 4500 ms left shows "4".
        VideoPlayer.getCountdownView(player).setText(millisUtilFinished / 1000 + "");
    }

    @Override
    public void onFinish() {
        VideoPlayer.getCountdownView(player).setVisibility(View.INVISIBLE);
        // The completed flag is set at the end in every case, so a second finish, or a finish
        // after playback has already completed, skips this block and its reward.
        if (VideoPlayer.getVideoListener(player) != null && !VideoPlayer.isPlayCompleted(player)) {
            final VideoPlayerListener listener = (VideoPlayerListener) VideoPlayer.getVideoListener(player);
            ToCoinVideoAdActivity.getCloseView(listener.activity).setVisibility(View.VISIBLE);
            ((StyleAdController) ToCoinVideoAdActivity.getAdHelper(listener.activity))
                    .onTrackEvent(ToCoinVideoAdActivity.currentAd.getStyleAdEntity());
            AdCallbackHolder holder = CoinVideoAdRegistry.Holder.INSTANCE
                    .findHolder(ToCoinVideoAdActivity.currentAd);
            if (holder != null) {
                ToCoinVideoAd.CoinVideoAdInteractionListener realListener =
                        (ToCoinVideoAd.CoinVideoAdInteractionListener) holder.listener;
                realListener.onVideoReward(ToCoinVideoAdActivity.currentAd);
            }
            if (ToCoinVideoAdActivity.isVideoReady(listener.activity)) {
                listener.activity.showCenterAdView();
            }
        }
        VideoPlayer.setPlayCompleted(player, true);
    }
}
