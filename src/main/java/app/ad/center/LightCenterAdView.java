/*
 * Centre card variant whose extra light image spins continuously. The spin starts when the views
 * are bound, not when data arrives. clear stops it along with the base animations, so only another
 * bindViews starts it again.
 */
package app.ad.center;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;

public class LightCenterAdView extends BaseCenterAdView {

    public ImageView lightIcon;

    @Override
    public int getLayoutId() {
        return R.layout.to_ad_center_layout_3;
    }

    @Override
    public void clear() {
        super.clear();
        lightIcon.clearAnimation();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        lightIcon = view.findViewById(R.id.iv_light);
        // rotate animation
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        // It repeats one full turn about the centre every 3.5 s at constant speed until cleared.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3500);
        animation.setInterpolator(new LinearInterpolator());
        lightIcon.startAnimation(animation);
    }

    @Override
    public void bindData(StyleAdEntity ad) {
        super.bindData(ad);

        // Gives the action button a ±5 degree wobble.
        rotateActionButton(5);
    }
}
