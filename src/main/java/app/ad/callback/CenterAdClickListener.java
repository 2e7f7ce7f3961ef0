/*
 * Handles a click on the coin video activity's center ad view. It sets the claimed flag, opens the
 * ad link and hides the center view, then reports AD_CLICK_VIDEO_CENTER_VIEW for the static
 * currentAd at the activity's ad position.
 */
package app.ad.callback;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.widget.center.ToCenterAdView;

public class CenterAdClickListener implements ToCenterAdView.OnAdClickListener {
    public final ToCoinVideoAdActivity activity;

    public CenterAdClickListener(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        ToCoinVideoAdActivity.setClaimed(activity, true);
        ToCoinVideoAdActivity.openAdLinkFor(activity);
        ToCoinVideoAdActivity.getCenterAdView(activity).hideAd();
        activity.reportAdStat(ToCoinVideoAdActivity.currentAd.getStyleAdEntity(), "AD_CLICK_VIDEO_CENTER_VIEW", activity.getAdPosition());
    }
}
