/*
 * Maps each Integer value of a ValueAnimator to a fraction of 100 and sets it as the RipperView's
 * progress, then requests a redraw. For example, a value of 40 becomes 0.4.
 */
package app.ad.overlay;

import android.animation.ValueAnimator;

import com.to.tosdk.widget.RipperView;

public class RipperAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final RipperView ripperView;

    public RipperAnimListener(RipperView ripperView) {
        this.ripperView = ripperView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        RipperView.setProgress(this.ripperView, (float) value / 100.0f);
        this.ripperView.postInvalidate();
    }

}
