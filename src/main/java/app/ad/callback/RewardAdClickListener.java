/*
 * Forwards clicks on the center ad view to the reward-ad activity's static click handler, passing
 * along the activity this listener was built with.
 */
package app.ad.callback;

import com.to.tosdk.activity.view.ToRewardAdActivity;
import com.to.tosdk.widget.center.ToCenterAdView;

/**
 * 广告点击回调
 */
public class RewardAdClickListener implements ToCenterAdView.OnAdClickListener {

    public final ToRewardAdActivity activity;

    public RewardAdClickListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        ToRewardAdActivity.handleAdClick(activity);
    }
}
