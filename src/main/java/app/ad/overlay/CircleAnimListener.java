/*
 * Feeds each Float value of a ValueAnimator into a CircleProgressView as its progress and requests
 * a redraw. It hides the view once the stored progress reads exactly 360.0.
 */
package app.ad.overlay;

import android.animation.ValueAnimator;
import android.view.View;

import com.to.tosdk.widget.CircleProgressView;

public class CircleAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final CircleProgressView circleView;

    public CircleAnimListener(CircleProgressView view) {
        this.circleView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        CircleProgressView.setProgress(this.circleView, (Float) animation.getAnimatedValue());
        this.circleView.postInvalidate();
        if (CircleProgressView.getProgress(circleView) == 360.0f) {
            this.circleView.setVisibility(View.GONE);
        }
    }

}
