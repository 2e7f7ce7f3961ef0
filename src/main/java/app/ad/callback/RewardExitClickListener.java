/*
 * Dialog button handler that finishes the reward-ad activity, whichever dialog or button triggered
 * it.
 */
package app.ad.callback;

import android.content.DialogInterface;

import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * 退出按钮点击回调
 */
public class RewardExitClickListener implements DialogInterface.OnClickListener {

    public final ToRewardAdActivity activity;

    public RewardExitClickListener(ToRewardAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
