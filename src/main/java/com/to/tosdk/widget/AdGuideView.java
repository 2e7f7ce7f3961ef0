/*
 * Shows a two-step coin guide for a style ad: step one downloads and installs the app, and step
 * two opens it to claim the reward. Download callbacks from the AdController move adState forward
 * through updateState, which sets every step's label, enabled flag and finger hint. onClick reads
 * adState to decide whether to install, open or show a toast. The child views and the initial
 * state are set up only in onFinishInflate, so the view must come from XML inflation. bind must
 * run before clicks, because it supplies the controller and ad entity the click handler uses.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;
import app.common.ClickGuard;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.ToastUtils;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.AdState;

public class AdGuideView extends FrameLayout implements AdController.AdEventCallback<StyleAdEntity>, View.OnClickListener {
    public TextView titleView;
    public TextView subtitleView;
    public TextView step1View;
    public TextView step2View;
    public TextView downloadActionView;
    public TextView coinView;
    public ProgressButton progressButton;
    public View step2ActionLayout;
    public TextView step2ActionView;
    public ImageView coinIconView;
    public TextView downloadAppView;
    public ImageView lightView;
    public RipperView ripper1View;
    public RipperView ripper2View;
    public ViewGroup finger1Layout;
    public ViewGroup finger2Layout;
    public ImageView finger1View;
    public ImageView finger2View;
    public TextView activeTipsView;
    public ScaleAnimation pulseAnimation;
    public AdController adActionListener;
    public StyleAdEntity adEntity;
    /**
     * Code below compares ordinals, treating the AdState declaration order as progress order, so
     * reordering that enum changes every such check.
     */
    public AdState adState;
    public ToCoinVideoAdActivity.AdActivatedListener activatedListener;

    public AdGuideView(@NonNull Context context) {
        super(context);
    }

    public AdGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the guide layout into this FrameLayout. This must happen before the
        // findViewById calls below.
        inflate(getContext(), R.layout.to_ad_guide_view, this);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        step1View = findViewById(R.id.tv_step_1);
        downloadActionView = findViewById(R.id.tv_download_action);
        step2View = findViewById(R.id.tv_step_2);
        coinView = findViewById(R.id.tv_coin);
        progressButton = findViewById(R.id.progress_button);
        step2ActionLayout = findViewById(R.id.ll_step_2_action);
        step2ActionView = findViewById(R.id.tv_step_2_action);
        coinIconView = findViewById(R.id.iv_step_2_coin);
        // The icon is replaced only when a nonzero resource id is configured. Otherwise the
        // layout's own image stays.
        if (ToSdkAd.sCoinIconRes != 0) {
            coinIconView.setImageResource(ToSdkAd.sCoinIconRes);
        }
        downloadAppView = findViewById(R.id.tv_download_app);
        lightView = findViewById(R.id.iv_light);
        finger1Layout = findViewById(R.id.fl_finger1);
        finger2Layout = findViewById(R.id.fl_finger2);
        finger1View = findViewById(R.id.iv_finger1);
        finger2View = findViewById(R.id.iv_finger2);
        ripper1View = findViewById(R.id.ripper1);
        ripper2View = findViewById(R.id.ripper2);
        activeTipsView = findViewById(R.id.tv_active_tips);

        downloadActionView.setOnClickListener(this);
        step2ActionLayout.setOnClickListener(this);
        // The field is set to NORMAL directly, without updateState, so the views keep their layout
        // defaults until the first download event.
        adState = AdState.AD_STATE_NORMAL;
    }
    public void bind(AdController actionListener, StyleAdEntity ad, int coinReward, boolean isNewUser) {
        this.adActionListener = actionListener;
        this.adEntity = ad;
        titleView.setText(getContext().getString(R.string.to_ad_guide_title, coinReward, FlavorConfig.sCoinText));
        // The 2 is the same step count that updateState shows before installation. It drops to 1
        // once the app is installed.
        subtitleView.setText(String.format(getContext().getString(R.string.to_ad_guide_subtitle), 2));
        downloadAppView.setText(String.format(getContext().getString(R.string.to_ad_download_app), ad.mSubTitle));
        activeTipsView.setText(getContext().getString(R.string.to_ad_guide_view_active_tips, FlavorConfig.sCoinText));
        coinView.setText(coinReward + FlavorConfig.sCoinText);

        // A 3-second linear full turn that repeats forever, started on every bind.
        if (lightView != null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
            rotateAnimation.setDuration(3000L);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            lightView.setAnimation(rotateAnimation);
            rotateAnimation.start();
        }
        reportEvent("AD_SHOW_COIN_VIDEO_GUIDE");
    }

    /**
     * Synchronized, with one lazily built pulse shared by both fingers. Finger 1 pulses only at
     * DOWNLOADED (the install prompt) and finger 2 only at INSTALLED (the claim prompt), so at
     * most one runs at a time.
     */
    public final synchronized void updateFingerAnimations() {
        if (pulseAnimation == null) {
            pulseAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
            pulseAnimation.setDuration(500L);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
        }

        if (adState == AdState.AD_STATE_DOWNLOADED) {
            finger1View.startAnimation(pulseAnimation);
            ripper1View.startRipple();
        } else {
            finger1View.clearAnimation();
            ripper1View.stopRipple();
        }

        if (adState == AdState.AD_STATE_INSTALLED) {
            finger2View.startAnimation(pulseAnimation);
            ripper2View.startRipple();
        } else {
            finger2View.clearAnimation();
            ripper2View.stopRipple();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard marks as rapid are dropped before any state check.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.tv_download_action) {
            // Before DOWNLOADED a toast is shown. At DOWNLOADED the controller installs the app
            // and two events are reported. Later states do nothing here.
            if (adState.ordinal() < AdState.AD_STATE_DOWNLOADED.ordinal()) {
                ToastUtils.show("正在下载");
            } else if (adState == AdState.AD_STATE_DOWNLOADED) {
                ((StyleAdController) adActionListener).install(adEntity);
                reportEvent("AD_APP_INSTALL_START");
                reportEvent("AD_CLICK_COIN_VIDEO_GUIDE_INSTALL");
            }
        } else if (v.getId() == R.id.ll_step_2_action) {
            // Before INSTALLED a toast is shown. Otherwise the state moves to ACTIVATED before the
            // app is opened, which disables this layout, so the claim path runs once.
            if (adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal()) {
                ToastUtils.show("请先完成下载安装应用");
            } else {
                updateState(AdState.AD_STATE_ACTIVATED);
                ((StyleAdController) adActionListener).open(adEntity);
                reportEvent("AD_CLICK_COIN_VIDEO_GUIDE_ACTIVE");
                if (activatedListener != null) {
                    activatedListener.onActivated();
                }
            }
        }
    }

    public void setAdActivatedListener(ToCoinVideoAdActivity.AdActivatedListener activatedListener) {
        this.activatedListener = activatedListener;
    }

    @Override
    public void onInstalled(StyleAdEntity ad) {
        updateState(AdState.AD_STATE_INSTALLED);
    }

    @Override
    public void onDownloadStart(long id, StyleAdEntity ad) {
        // The progress button is shown and reset to 0 after updateState, so each new download
        // starts from an empty bar.
        updateState(AdState.AD_STATE_DOWNLOADING);
        progressButton.setVisibility(View.VISIBLE);
        downloadActionView.setVisibility(View.INVISIBLE);
        progressButton.setProgress(0);
    }

    @Override
    public void onAlreadyInstalled(StyleAdEntity ad) {

    }

    @Override
    public void onDownloadProgress(long downloadId, StyleAdEntity ad, float progress) {
        if (progressButton != null) {
            // Progress is multiplied by 100 and truncated. Example: 0.427 becomes 42.
            progressButton.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onDownloadFinish(long id, StyleAdEntity ad, String path) {
        updateState(AdState.AD_STATE_DOWNLOADED);
    }

    @Override
    public void onApkExists(StyleAdEntity ad) {

    }

    @Override
    public void onDownloadFail(long id, StyleAdEntity ad) {

    }

    /**
     * Views are set from the parameter first. Step 1 stays selected until INSTALLED, and step 2 is
     * selected only at INSTALLED.
     */
    public final void updateState(AdState adState) {
        step1View.setSelected(adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal());
        step2View.setSelected(adState == AdState.AD_STATE_INSTALLED);

        // The progress bar and the download button swap visibility, so exactly one of them is
        // visible.
        progressButton.setVisibility(adState == AdState.AD_STATE_DOWNLOADING ? View.VISIBLE : View.INVISIBLE);
        downloadActionView.setVisibility(adState != AdState.AD_STATE_DOWNLOADING ? View.VISIBLE : View.INVISIBLE);
        // NORMAL and DOWNLOADED have their own labels. Every other state, including DOWNLOADING,
        // where the button is hidden, gets the third label.
        downloadActionView.setText(adState == AdState.AD_STATE_NORMAL ? "下载" :
            adState == AdState.AD_STATE_DOWNLOADED ? "安装" : "已安装"
        );
        step2ActionView.setText(adState == AdState.AD_STATE_ACTIVATED ? "已领取" : "领取");

        // The download button is enabled until INSTALLED, and the claim layout until ACTIVATED.
        // Disabled views receive no clicks.
        downloadActionView.setEnabled(adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal());
        step2ActionLayout.setEnabled(adState.ordinal() < AdState.AD_STATE_ACTIVATED.ordinal());
        coinIconView.setVisibility(adState.ordinal() < AdState.AD_STATE_ACTIVATED.ordinal() ? View.VISIBLE : View.GONE);
        // At ACTIVATED a fixed message is shown. Otherwise the remaining-step count is 2 before
        // INSTALLED and 1 from INSTALLED on.
        subtitleView.setText(
            adState == AdState.AD_STATE_ACTIVATED ? "奖励已经领取完了" :
                String.format(
            getContext().getString(R.string.to_ad_guide_subtitle),
            (adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal() ? 2 : 1)));
        // This assignment must come before updateFingerAnimations, which reads the field rather
        // than the parameter.
        this.adState = adState;

        // With the finger flag off, the finger layouts and animations are left untouched.
        if (AdConfigManager.isCoinVideoGuideFingerOn()) {
            finger1Layout.setVisibility(adState == AdState.AD_STATE_DOWNLOADED ? View.VISIBLE : View.INVISIBLE);
            finger2Layout.setVisibility(adState == AdState.AD_STATE_INSTALLED ? View.VISIBLE : View.INVISIBLE);
            updateFingerAnimations();
        }

    }

    /**
     * Only the texts change and adState stays the same, so the next updateState overwrites both
     * messages.
     */
    public void showDailyLimitReached() {
        subtitleView.setText("领取超额");
        step2ActionView.setText("领取超额");
    }

    public void markActivated() {
        updateState(AdState.AD_STATE_ACTIVATED);
    }

    public final void reportEvent(String evtCode) {
        // The event carries ad type 3 and the bound entity. Before bind, adEntity is still null.
        AdStatReporter.report(evtCode, StatHelper.createAdStatInfo(String.valueOf(getAdType()), adEntity), null);
    }

    private int getAdType() {
        return 3;
    }

}
