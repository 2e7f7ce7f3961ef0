/*
 * Dialog button listener that shows the loading view and plays the static currentAd's video URL
 * again in the activity's player, for any button index.
 */
package app.ad.callback;

import android.content.DialogInterface;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

public class RetryVideoClickListener implements DialogInterface.OnClickListener {

    public final ToCoinVideoAdActivity activity;

    public RetryVideoClickListener(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ToCoinVideoAdActivity.getLoadingView(activity).show();
        ToCoinVideoAdActivity.getVideoPlayer(activity).play(ToCoinVideoAdActivity.currentAd.getStyleAdEntity().mVideoUrl);
    }
}
