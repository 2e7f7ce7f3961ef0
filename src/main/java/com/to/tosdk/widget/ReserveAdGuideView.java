/*
 * Shows a two-step guide card: download and install an advertised app, then open it to claim
 * coins. bind attaches an AdHolder, registers a download listener, syncs the UI to the item's
 * state and reports the show stats once. setAdState maps an AdState to labels, enabled flags, step
 * highlights and finger hints, and stores the state that onClick later checks. Clicks move the
 * flow forward: install from the downloaded APK, then open the app and grant the reward through
 * the server or locally. release undoes bind's listener registration and may drop an ad whose
 * download action was never tapped.
 */
package com.to.tosdk.widget;

import android.content.Context;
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

import ad.download.AdInstallManager;
import ad.download.GlobalAdListeners;
import app.ad.model.AdItem;
import app.ad.model.AdHolder;
import app.ad.overlay.ReserveAdDownloadListener;
import app.ad.overlay.ReserveCoinCallback;
import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;
import app.common.ClickGuard;
import app.util.StringUtils;
import app.common.ShowCountUtils;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.download.GlobalDownloadListener;

import java.util.UUID;

/**
 * 下载安装应用并激活领取奖励的两步引导页面
 */
public class ReserveAdGuideView extends FrameLayout implements View.OnClickListener {

    public TextView  titleView;
    public TextView  subtitleView;
    public TextView  step1View;
    public TextView  downloadAppView;
    public TextView  downloadActionView;
    public TextView  step2View;
    public TextView  coinView;
    public ProgressButton progressButton;
    public View           step2ActionLayout;
    public TextView       step2ActionView;
    public ImageView      step2CoinView;
    public ImageView lightView;
    public ViewGroup finger1Layout;
    public ViewGroup finger2Layout;
    public RipperView ripper1View;
    public RipperView ripper2View;
    public ImageView  finger1View;
    public ImageView  finger2View;
    public ScaleAnimation fingerAnimation;
    /**
     * Guards the show stats in bind so they are reported once per view, even if bind runs again.
     */
    public boolean hasReportedShow;
    /**
     * Current step of the flow as last passed to setAdState; onClick decides from it, and
     * onFinishInflate starts it at AD_STATE_NORMAL.
     */
    public AdState adState;
    public AdItem  adData;
    public TextView activeDescView;
    /**
     * Set by any click on the download action, including one that only shows the downloading
     * toast; release keeps the ad data once it is true.
     */
    public boolean installClicked;
    public StyleAdEntity adEntity;
    public ToCoinVideoAdActivity.AdActivatedListener activatedListener;
    /**
     * Static, so shared by all instances: bind stores the bound entity's hashCode here and release
     * resets it to 0.
     */
    public static int currentAdHash;

    /**
     * Registered with GlobalAdListeners in bind and removed in release; both calls use this same
     * instance.
     */
    public GlobalDownloadListener downloadListener = new ReserveAdDownloadListener(this);

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the layout into this view itself, so the findViewById lookups below resolve
        // against its children.
        inflate(getContext(), R.layout.to_reserve_ad_guide_view, this);

        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        step1View = findViewById(R.id.tv_step_1);
        downloadActionView = findViewById(R.id.tv_download_action);
        step2View = findViewById(R.id.tv_step_2);
        coinView = findViewById(R.id.tv_coin);
        progressButton = findViewById(R.id.progress_button);
        step2ActionLayout = findViewById(R.id.ll_step_2_action);
        step2ActionView = findViewById(R.id.tv_step_2_action);
        step2CoinView = findViewById(R.id.iv_step_2_coin);

        // A value of 0 leaves the icon set by the layout.
        if (ToSdkAd.sCoinIconRes != 0) {
            step2CoinView.setImageResource(ToSdkAd.sCoinIconRes);
        }
        downloadAppView = findViewById(R.id.tv_download_app);
        lightView = findViewById(R.id.iv_light);

        finger1Layout = findViewById(R.id.fl_finger1);
        finger2Layout = findViewById(R.id.fl_finger2);
        finger1View = findViewById(R.id.iv_finger1);
        finger2View = findViewById(R.id.iv_finger2);

        ripper1View = findViewById(R.id.ripper1);
        ripper2View = findViewById(R.id.ripper2);

        activeDescView = findViewById(R.id.tv_active_desc);

        // Only these two views take clicks; onClick tells them apart by id.
        downloadActionView.setOnClickListener(this);
        step2ActionLayout.setOnClickListener(this);

        adState = AdState.AD_STATE_NORMAL;
    }

    public ReserveAdGuideView(final Context context) {
        super(context);
    }

    public ReserveAdGuideView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static forms of reading adData and calling setAdState, taking the view as an argument.
     */
    public static AdItem getAdData(ReserveAdGuideView view) {
        return view.adData;
    }

    public static void applyAdState(ReserveAdGuideView view, AdState state) {
        view.setAdState(state);
    }

    @Override
    public void onClick(final View v) {
        // Returns early on taps that ClickGuard reports as rapid, before any state check or stat.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.tv_download_action) {
            // download action
            if (adState.ordinal() < AdState.AD_STATE_DOWNLOADED.ordinal()) {
                // Any state ordered before AD_STATE_DOWNLOADED only gets a toast that the download
                // is in progress.
                ToastUtils.show("正在下载");
            } else if (adState == AdState.AD_STATE_DOWNLOADED) {
                // start install apk
                ClickGuard.installApkWithResult(getContext(), ((AdHolder) adData).apkPath);
                reportStat("AD_APP_INSTALL_START");
                reportStat("AD_CLICK_COIN_VIDEO_GUIDE_INSTALL");
            }
            installClicked = true;
        } else if (v.getId() == R.id.ll_step_2_action) {
            // Step 2 needs the install to be done; any state ordered before AD_STATE_INSTALLED
            // only shows a toast asking to finish downloading and installing first.
            if (adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal()) {
                ToastUtils.show("请先完成下载安装应用");
            } else {
                // The state is set to ACTIVATED first, which disables the step 2 action; then the
                // app is opened and the guide hidden.
                setAdState(AdState.AD_STATE_ACTIVATED);
                ((AdHolder) adData).openApp(getContext());
                reportStat("AD_CLICK_COIN_VIDEO_GUIDE_ACTIVE");
                setVisibility(GONE);

                AdHolder downloadItem = (AdHolder) adData;
                // With serverReward (the server flag) the coins are granted through ReserveCoinCallback. Otherwise
                // the toast, the daily count and the reward notification are handled locally.
                if (downloadItem.serverReward) {
                    AdStatReporter.requestCoin(getAdType(), CoinBusinessType.VIDEO_INSTALL, downloadItem.coinCount,
                            ToSdkAd.sDeviceId, UUID.randomUUID().toString(), "", new ReserveCoinCallback(this));
                } else {
                    showRewardToast();
                    GlobalAdListeners.notifyCoinReward(adData, 0, ((AdHolder) adData).coinCount);
                }
                reportStat("AD_APP_ACTIVE");
                // The listener is optional and is told only after the reward path above has run.
                if (activatedListener != null) {
                    activatedListener.onActivated();
                }
            }
        }
    }

    public void setActivatedListener(ToCoinVideoAdActivity.AdActivatedListener activatedListener) {
        this.activatedListener = activatedListener;
    }

    /**
     * adItem must be an AdHolder, or the casts here and in onClick and reportStat throw
     * ClassCastException.
     */
    public void bind(final AdItem adItem, String tag) {
        this.adEntity = adItem.getStyleAdEntity();
        adData = adItem;

        // Tag "3" clears the activation hint; any other tag, null included, shows it with the coin
        // text.
        if ("3".equals(tag)) {
            activeDescView.setText("");
        } else {
            activeDescView.setText(getContext().getString(R.string.to_ad_guide_view_active_tips, FlavorConfig.sCoinText));
        }

        // Starts with 2 as the format argument, the value setAdState uses for states before
        // install; setAdState below rewrites this text for the actual state.
        subtitleView.setText(String.format(getContext().getString(R.string.to_ad_guide_subtitle), 2));
        downloadAppView.setText(String.format(getContext().getString(R.string.to_ad_install_app), adEntity.mSubTitle));
        titleView.setText(getContext().getString(R.string.to_reserve_ad_guide_view_title, FlavorConfig.sCoinText));
        AdHolder downloadItem = (AdHolder) adItem;
        coinView.setText(downloadItem.coinCount + FlavorConfig.sCoinText);
        if (lightView != null) {
            // Spins the light image a full turn about its centre every 3000 ms, linearly and
            // without end.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            lightView.setAnimation(rotateAnimation);
            rotateAnimation.start();
        }
        // The listener is registered before updateAndSort runs, so progress reported through the
        // global listeners while refreshing can reach this view.
        GlobalAdListeners.addDownloadListener(downloadListener);
        setVisibility(VISIBLE);
        // Syncs the UI to the item's stored state before updateAndSort runs.
        setAdState(downloadItem.state);
        downloadItem.updateAndSort();
        // The tag is stored before the show stats below because reportStat reads it from the
        // holder.
        downloadItem.tag = tag;

        // The guide stats read downloadItem.state after updateAndSort, so a downloaded item also
        // reports the install guide and an installed one the active guide.
        if (!hasReportedShow) {
            reportStat("AD_SHOW_COIN_VIDEO_GUIDE");
            AdState state = downloadItem.state;
            if (state == AdState.AD_STATE_DOWNLOADED) {
                reportStat("AD_SHOW_GLOBAL_INSTALL_GUIDE");
            } else if (state == AdState.AD_STATE_INSTALLED) {
                reportStat("AD_SHOW_GLOBAL_ACTIVE_GUIDE");
            }
            hasReportedShow = true;
        }
        currentAdHash = adEntity.hashCode();
    }

    public final void setAdState(final AdState adState) {
        // For a state ordered before AD_STATE_INSTALLED, step 1 is highlighted, the download
        // action is enabled and the subtitle gets 2. At AD_STATE_INSTALLED, step 2 is highlighted,
        // the download action is disabled and the subtitle gets 1.
        step1View.setSelected(adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal());
        step2View.setSelected(adState == AdState.AD_STATE_INSTALLED);

        // While downloading, the progress button takes the place of the download action; INVISIBLE
        // rather than GONE keeps their space in the layout.
        progressButton.setVisibility(adState == AdState.AD_STATE_DOWNLOADING ? VISIBLE : INVISIBLE);
        downloadActionView.setVisibility(adState == AdState.AD_STATE_DOWNLOADING ? INVISIBLE : VISIBLE);
        // Labels: 下载 for NORMAL, 安装 for DOWNLOADED, and 已安装 for every other state, DOWNLOADING
        // included while the view is invisible.
        downloadActionView.setText(
                adState == AdState.AD_STATE_NORMAL ? "下载"
                        : (adState == AdState.AD_STATE_DOWNLOADED ? "安装" : "已安装"));
        step2ActionView.setText(adState == AdState.AD_STATE_ACTIVATED ? "已领取" : "领取");
        downloadActionView.setEnabled(adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal());
        step2ActionLayout.setEnabled(adState.ordinal() < AdState.AD_STATE_ACTIVATED.ordinal());

        step2CoinView.setVisibility(adState.ordinal() >= AdState.AD_STATE_ACTIVATED.ordinal() ? GONE : VISIBLE);
        subtitleView.setText(
                adState == AdState.AD_STATE_ACTIVATED ? "奖励已经领取完了" :
                        String.format(getContext().getString(R.string.to_ad_guide_subtitle),
                                adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal() ? 2 : 1));
        // The field is written before the finger update because updateFingerAnimations reads it.
        this.adState = adState;

        // Finger hints depend on a config switch; when it is off, the finger layouts and
        // animations are left as they are.
        if (AdConfigManager.isCoinVideoGuideFingerOn()) {
            finger1Layout.setVisibility(adState == AdState.AD_STATE_DOWNLOADED ? VISIBLE : INVISIBLE);
            finger2Layout.setVisibility(adState == AdState.AD_STATE_INSTALLED ? VISIBLE : INVISIBLE);
            updateFingerAnimations();
        }
    }

    public final synchronized void updateFingerAnimations() {
        // Created once on first use and shared by both finger images; it pulses between 1.1 and
        // 0.9 scale about the centre, 500 ms each way, reversing forever.
        if (fingerAnimation == null) {
            float scaleFactor = 0.1f;
            fingerAnimation = new ScaleAnimation(1 + scaleFactor, 1 - scaleFactor, 1 + scaleFactor, 1 - scaleFactor,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fingerAnimation.setDuration(500);
            fingerAnimation.setRepeatMode(Animation.REVERSE);
            fingerAnimation.setRepeatCount(Animation.INFINITE);
        }

        // Each finger and ripple runs only in its own state and is cleared otherwise, so a state
        // change stops the previous hint.
        if (adState == AdState.AD_STATE_DOWNLOADED) {
            finger1View.startAnimation(fingerAnimation);
            ripper1View.startRipple();
        } else {
            finger1View.clearAnimation();
            ripper1View.stopRipple();
        }

        if (adState == AdState.AD_STATE_INSTALLED) {
            finger2View.startAnimation(fingerAnimation);
            ripper2View.startRipple();
        } else {
            finger2View.clearAnimation();
            ripper2View.stopRipple();
        }
    }

    /**
     * Constant ad type sent to requestCoin and, as a string, in every stat report.
     */
    private int getAdType() {
        return 3;
    }

    public void release() {
        GlobalAdListeners.removeDownloadListener(downloadListener);
        // With keepUnusedAd off, an ad whose download action was never tapped is removed from
        // AdInstallManager.
        if (!AdConfigManager.sConfig.keepUnusedAd) {
            // 未点击下载状态，移除广告数据
            if (adData != null && !installClicked) {
                AdInstallManager.Holder.INSTANCE.removeAd(adData);
            }
        }
        currentAdHash = 0;
    }

    public void showRewardToast() {
        // The coin count fills the %d in the text built from 成功领取 and the coin name.
        ToastUtils.show(String.format(StringUtils.newBuilder("成功领取%d").append(FlavorConfig.sCoinText).toString(),
                ((AdHolder) adData).coinCount));

        // Lowers the stored daily reserve-ad count by one; the value is read under the
        // to_sdk_reserve_ad_count_pre_day key, with reserveAdCountPerDay passed as the second
        // argument.
        AdConfigManager.saveReserveAdCount(
                ShowCountUtils.readCount("to_sdk_reserve_ad_count_pre_day", AdConfigManager.sConfig.reserveAdCountPerDay) - 1);
    }

    public void showDailyLimitReached() {
        // Builds the message from 今天, the coin name and 已领取完，请明天再来, then replaces the subtitle and
        // step 2 label with 领取超额; adState itself is left unchanged.
        StringBuilder reason = StringUtils.newBuilder("今天").append(FlavorConfig.sCoinText).append("已领取完，请明天再来");
        ToastUtils.show(reason.toString());
        subtitleView.setText("领取超额");
        step2ActionView.setText("领取超额");
    }

    /**
     * 统计上报
     *
     * @param statId statId
     */
    public final void reportStat(final String statId) {
        // Needs bind to have run first, because adEntity and the AdHolder tag come from it.
        AdStatReporter.report(statId, StatHelper.createAdStatInfo(String.valueOf(getAdType()), adEntity,
                ((AdHolder) adData).tag), null);
    }

}
