/*
 * Runnable that plays the guide view's entrance animation. It reads the view's current position,
 * moves it to zero scale at a start point near the bottom ad view, then animates it back to full
 * scale at the read position over 300 ms.
 */
package app.ad.callback;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

import app.common.ScreenMetrics;

public class ViewEnterAnimator implements Runnable {
    public final ToCoinVideoAdActivity activity;

    public ViewEnterAnimator(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getX and getY include any translation already applied. They are read before the
        // translation is overwritten below, which is what lets them serve as the animation's end
        // values.
        final float finalX = ToCoinVideoAdActivity.getAdGuideView(activity).getX();
        final float finalY = ToCoinVideoAdActivity.getAdGuideView(activity).getY();
        // Start X is two fifths of ScreenMetrics.width, so a width of 1080 gives 432. Start Y is
        // the bottom ad view's vertical midpoint, so top 1600 and bottom 1800 give 1700. Both use
        // integer division.
        final int startX = 2 * ScreenMetrics.width / 5;
        final int startY = (ToCoinVideoAdActivity.getCoinBottomAdView(activity).getBottom() + ToCoinVideoAdActivity.getCoinBottomAdView(activity).getTop()) / 2;
        // With the pivot at 95, 95 in view pixels, the scale grows out from that point.
        ToCoinVideoAdActivity.getAdGuideView(activity).setPivotX(95f);
        ToCoinVideoAdActivity.getAdGuideView(activity).setPivotY(95f);
        ToCoinVideoAdActivity.getAdGuideView(activity).setScaleX(0);
        ToCoinVideoAdActivity.getAdGuideView(activity).setScaleY(0);
        ToCoinVideoAdActivity.getAdGuideView(activity).setTranslationX(startX);
        ToCoinVideoAdActivity.getAdGuideView(activity).setTranslationY(startY);
        // Grow the guide view from the bottom ad view into its laid-out position
        ViewCompat.animate(ToCoinVideoAdActivity.getAdGuideView(activity)).scaleX(1f).scaleY(1f).translationX(finalX).translationY(finalY).setDuration(300).start();
        // The view is made visible after the animation starts, while it is still at scale 0, so it
        // first appears from that small size.
        ToCoinVideoAdActivity.getAdGuideView(activity).setVisibility(View.VISIBLE);
    }
}
