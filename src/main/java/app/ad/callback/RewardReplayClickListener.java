/*
 * Dialog button handler that replays the reward video by loading the current ad's video URL into
 * the activity's video view and starting it.
 */
package app.ad.callback;

import android.content.DialogInterface;
import android.net.Uri;

import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * 重播按钮点击回调
 */
public class RewardReplayClickListener implements DialogInterface.OnClickListener {

    public final ToRewardAdActivity activity;

    public RewardReplayClickListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a reward ad or its style entity there is no URL to load, so the click does
        // nothing.
        if (ToRewardAdActivity.rewardAd == null || ToRewardAdActivity.rewardAd.getStyleAdEntity() == null) {
            return;
        }
        ToRewardAdActivity.getVideoView(activity).setVideoURI(Uri.parse(ToRewardAdActivity.rewardAd.getStyleAdEntity().mVideoUrl));
        ToRewardAdActivity.getVideoView(activity).start();
    }
}
