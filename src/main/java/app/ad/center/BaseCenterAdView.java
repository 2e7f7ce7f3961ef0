/*
 * Shared binding and animation for the centre ad card shown over a coin video. bindViews looks up
 * the common widgets, and bindData fills them from a StyleAdEntity and starts the guide-finger
 * pulse and ripple. Subclasses add their own views and call rotateActionButton, and clear stops
 * what these start. Every method uses the bound widgets, so bindViews must run before bindData,
 * rotateActionButton or clear.
 */
package app.ad.center;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import ads.config.AdConfigManager;
import app.common.ImageLoader;
import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.widget.RipperView;

public abstract class BaseCenterAdView implements CenterAdView {

    public ViewGroup container;
    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView actionButton;

    public ImageView finger;
    public ViewGroup fingerLayout;
    public RipperView ripper;
    public StyleAdEntity entity;
    /**
     * The current infinite wobble of the action button, kept so that a new rotation or clear can
     * cancel it.
     */
    public ObjectAnimator rotateAnimator;

    @Override
    public void bindViews(View view) {
        container = view.findViewById(R.id.center_lay);
        icon = view.findViewById(R.id.center_icon_iv);
        title = view.findViewById(R.id.center_title_tv);
        description = view.findViewById(R.id.center_desc_tv);
        actionButton = view.findViewById(R.id.center_check_btn);
        finger = view.findViewById(R.id.iv_finger);
        ripper = view.findViewById(R.id.ripper);
        fingerLayout = view.findViewById(R.id.fl_finger);
    }

    @Override
    public void clear() {
        finger.clearAnimation();
        ripper.stopRipple();
        actionButton.clearAnimation();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void bindData(StyleAdEntity ad) {
        // A null ad skips the text and icon updates and leaves the container's visibility as it
        // was, but the finger block below still runs.
        if (ad != null) {
            this.entity = ad;
            container.setVisibility(View.VISIBLE);
            new ImageLoader().loadBitmapAlt(icon, ad.mIconUrl);
            // The title view gets the entity's sub-title and the description view its main title.
            title.setText(ad.mSubTitle);
            description.setText(ad.mMainTitle);
            actionButton.setText(
                    ad.mAdType == StyleAdEntity.AD_TYPE.APP ? "点我玩玩" : "立即查看");
        }
        // The pulse scales the finger between 110% and 90% about its centre, 500 ms each way with
        // REVERSE, so one cycle takes 1 s and it repeats until clear.
        if (AdConfigManager.isCoinVideoGuideFingerOn()) {
            fingerLayout.setVisibility(View.VISIBLE);
            ScaleAnimation animation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(500);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            finger.startAnimation(animation);
            ripper.startRipple();
        }
    }

    public void rotateActionButton(int angle) {
        // A rebind replaces the running rotation.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // Eight keyframes give seven equal steps of the animated fraction: it swings to +angle and
        // -angle, comes back to 0, and the final 0-to-0 step holds still. With angle 5 the button
        // tips by ±5 degrees, and the interpolator eases the whole 1200 ms pass rather than each
        // step.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionButton, "rotation",
                0f, angle, -angle, angle, -angle, angle, 0f, 0f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        rotateAnimator = animator;
    }
}
