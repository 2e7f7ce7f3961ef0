/*
 * Runnable that starts the given TranslateAnimation on a CoinBottomAdView and then makes the view
 * visible, so the view appears with its slide already running.
 */
package app.ad.overlay;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.to.tosdk.widget.CoinBottomAdView;

public class AnimateShowTask implements Runnable {

    public final CoinBottomAdView adView;

    public final TranslateAnimation animation;

    public AnimateShowTask(CoinBottomAdView adView, TranslateAnimation animation) {
        this.adView = adView;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.adView.startAnimation(animation);
        this.adView.setVisibility(View.VISIBLE);
    }

}
