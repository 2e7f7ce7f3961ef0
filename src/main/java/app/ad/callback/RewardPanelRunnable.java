/*
 * Delayed task that shows the top close button and hides the countdown text if the countdown has
 * not started by the time it runs. When the countdown is already running it does nothing, and the
 * timer's finish shows the close button instead.
 */
package app.ad.callback;

import android.view.View;

import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * 广告面板显示Runnable
 */
public class RewardPanelRunnable implements Runnable {

    public final ToRewardAdActivity activity;

    public RewardPanelRunnable(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!ToRewardAdActivity.isCountDownStarted(activity)) {
            ToRewardAdActivity.getTopCloseView(activity).setVisibility(View.VISIBLE);
            ToRewardAdActivity.getTopCountDownView(activity).setVisibility(View.GONE);
        }
    }
}
