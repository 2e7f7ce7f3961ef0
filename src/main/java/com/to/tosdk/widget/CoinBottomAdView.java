/*
 * Bottom bar of a coin video ad: shows the bound ad's icon and titles, drives a five-step action
 * button, and has a coin button that claims a reward. bindAd stores the controller, the ad and the
 * reward list and puts the button in state 1. Taps and the AdEventCallback download events then
 * move actionState forward through setActionState, which both restyles the button and records the
 * new state. A coin tap either requests coins through AdStatReporter with a CoinCommitCallback or,
 * without autoReward, shows a toast and notifies the CoinVideoAdRegistry. Static methods give
 * other classes access to its fields and steps.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import ad.coinvideo.CoinVideoAdRegistry;
import app.ad.overlay.AnimateShowTask;
import app.ad.overlay.CoinCommitCallback;
import app.ad.overlay.CoinCountdownTimer;
import app.ad.overlay.CoinRefreshTask;
import app.ad.overlay.PausableCountDownTimer;
import app.common.ClickGuard;
import app.common.ImageLoader;
import app.common.RandomUtils;
import app.sdk.common.stat.AdStatReporter;
import app.sdk.common.stat.CoinCallback;

import com.lib.tosdk.R;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.activity.ToWebViewActivity;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;

import java.util.List;
import java.util.UUID;

public class CoinBottomAdView extends FrameLayout implements View.OnClickListener, AdController.AdEventCallback<StyleAdEntity> {
    public ImageView iconView;
    public ImageView coinView;
    public ImageView coinOverlay;
    public ImageView flashView;
    public TextView titleView;
    public TextView subtitleView;
    public FrameLayout actionLayout;
    public TextView actionTitle;
    public TextView actionSubTitle;
    public TextView coinTextView;
    public View actionBg;
    public View progressBar;
    public CircleProgressView circleProgress;
    public ToCoinVideoAdActivity.AdActivatedListener activatedListener;
    public AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Set only by onDownloadFinish; a non-null value is what lets a tap in state 3 start the
     * install.
     */
    public String apkPath;
    public ToCoinVideoAd ad;
    /**
     * Action button width from the last measure; onDownloadProgress scales the progress bar
     * against it, and it is 0 before the first measure.
     */
    public int actionWidth;
    // 1 查看/下载，2 下载中，3 待安装，4 待打开，5 已激活
    public int actionState;
    /**
     * Every use casts this to StyleAdController, so the controller passed to bindAd must be one.
     */
    public AdController adActionListener;
    public CoinVideoAdRegistry coinManager = CoinVideoAdRegistry.Holder.INSTANCE;
    /**
     * Starts at 1 and is lowered only through decrementPendingCount.
     */
    public int pendingCount = 1;
    /**
     * Index 0 is the amount shown on the action button and index 1 the amount paid on a coin tap,
     * so a coin tap needs at least two entries.
     */
    public List<Integer> rewards;
    public PausableCountDownTimer countDownTimer;
    /**
     * Chooses how a coin tap pays out: true requests coins through requestCoinFor, false only
     * shows a toast and notifies coinManager.
     */
    public boolean autoReward;

    public CoinBottomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void requestCoinFor(CoinBottomAdView view, int coinNum, CoinBusinessType type, CoinCallback callback) {
        view.requestCoinFor(coinNum, type, callback);
    }

    public static TextView getCoinText(CoinBottomAdView view) {
        return view.coinTextView;
    }

    public static void restartOverlayAnimation(CoinBottomAdView view) {
        view.startOverlayAnimation();
    }

    public static ImageView getCoinView(CoinBottomAdView view) {
        return view.coinView;
    }

    public static ToCoinVideoAd getAd(CoinBottomAdView view) {
        return view.ad;
    }

    public static CoinVideoAdRegistry getCoinManager(CoinBottomAdView view) {
        return view.coinManager;
    }

    public static List<Integer> getRewards(CoinBottomAdView view) {
        return view.rewards;
    }

    public static int getPendingCount(CoinBottomAdView view) {
        return view.pendingCount;
    }

    public static int decrementPendingCount(CoinBottomAdView view) {
        // Post-decrement: with pendingCount 1 this returns 1 and leaves 0.
        return view.pendingCount--;
    }

    /**
     * The pie animation and the timer are both given 15000 ms; the timer also gets a 1000 ms step.
     */
    public static void startCountdown(CoinBottomAdView view) {
        view.circleProgress.animate(15000);
        view.countDownTimer = new CoinCountdownTimer(view, 15000L, 1000L);
        view.countDownTimer.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every lookup below depends on this inflate.
        inflate(getContext(), R.layout.to_coin_ad_bottom_layout, this);

        iconView = findViewById(R.id.iv_ad_icon);
        coinView = findViewById(R.id.iv_ad_coin);
        titleView = findViewById(R.id.tv_ad_title);
        subtitleView = findViewById(R.id.tv_ad_subtitle);
        actionLayout = findViewById(R.id.ll_ad_action);
        actionTitle = findViewById(R.id.tv_action_title);
        actionSubTitle = findViewById(R.id.tv_action_sub_title);
        actionBg = findViewById(R.id.v_action_bg);
        progressBar = findViewById(R.id.v_progress_bar);
        circleProgress = findViewById(R.id.circle_progress_view);
        coinTextView = findViewById(R.id.tv_get_coin);
        coinOverlay = findViewById(R.id.iv_ad_coin_overlay);

        // A zero resource keeps the coin image from the layout.
        if (ToSdkAd.sCoinIconRes != 0) {
            coinView.setImageResource(ToSdkAd.sCoinIconRes);
        }
        flashView = findViewById(R.id.iv_action_flash);

        actionLayout.setOnClickListener(this);
        coinView.setOnClickListener(this);

        // Posts a CoinRefreshTask for this view 3 s after inflation.
        postDelayed(new CoinRefreshTask(this), 3000);

        // Sweeps the flash from one width left of its start to five widths right, every 2.5 s
        // without end; only state 5 stops it.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1f, Animation.RELATIVE_TO_SELF, 5f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(2500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        flashView.startAnimation(translateAnimation);

        // The coin button starts disabled, and a coin tap disables it again, so it takes a tap
        // only after other code enables it.
        coinView.setEnabled(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        actionWidth = actionLayout.getMeasuredWidth();
    }

    public void setActivatedListener(ToCoinVideoAdActivity.AdActivatedListener activatedListener) {
        this.activatedListener = activatedListener;
    }

    /**
     * Changes only the title; actionState stays as it was, so taps still follow the old state.
     */
    public void showDailyLimitReached() {
        actionTitle.setText("领取超额");
    }

    /**
     * Does nothing without a bound ad. An ad with a jump URL is counted as clicked, opens in a web
     * page and goes straight to state 5; otherwise a download is started, and only if download
     * returns true is the click counted and the state set to 2. A false return leaves everything
     * unchanged.
     */
    public void handleAdClick() {
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getStyleAdEntity().mJumpUrl)) {
                // 广告详情页
                ((StyleAdController) adActionListener).click(ad.getStyleAdEntity());
                coinManager.notifyAdClicked(ad);
                reportStat("AD_CLICK");
                ToWebViewActivity.start(TMSDKContext.getApplicationContext(), ad.getStyleAdEntity().mJumpUrl, ad.getTitle());
                setActionState(5);
                if (activatedListener != null) {
                    activatedListener.onActivated();
                }
            } else if (((StyleAdController) adActionListener).download(ad.getStyleAdEntity())) {
                ((StyleAdController) adActionListener).click(ad.getStyleAdEntity());
                coinManager.notifyAdClicked(ad);
                reportStat("AD_CLICK");
                setActionState(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too quick are dropped before any state is read.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_ad_action) {
            if (ad != null) {
                if (actionState == 1) {
                    handleAdClick();
                } else if (actionState == 2) {
                    // 下载中，不处理
                } else if (actionState == 3) { // 安装
                    // apkPath is set only when a download finishes, so install is offered only
                    // after that.
                    if (apkPath != null) {
                        ((StyleAdController) adActionListener).install(ad.getStyleAdEntity());
                        reportStat("AD_APP_INSTALL_START");
                    }
                } else if (actionState == 4) { // 打开
                    ((StyleAdController) adActionListener).open(ad.getStyleAdEntity());
                    setActionState(5);
                    if (activatedListener != null) {
                        activatedListener.onActivated();
                    }
                } else if (actionState == 5) { // 落地页展示
                    // In state 5 only H5 ads can be opened again; other types ignore the tap.
                    if (ad.getStyleAdEntity().mAdType == StyleAdEntity.AD_TYPE.H5) {
                        handleAdClick();
                    }
                }
            }
        } else if (id == R.id.iv_ad_coin) { // 获取金币
            // The coin is marked claimed and disabled before payout, so further taps are not
            // delivered while the payout runs.
            coinView.setSelected(true);
            coinOverlay.clearAnimation();
            coinOverlay.setVisibility(INVISIBLE);
            coinTextView.setText("已领取");
            reportStat("AD_CLICK_COIN");
            coinView.setEnabled(false);
            if (autoReward) {
                requestCoinFor(rewards.get(1), CoinBusinessType.VIDEO_COIN, new CoinCommitCallback(this));
            } else {
                // The format fills %d with rewards.get(1): for 50 the toast begins 成功领取50,
                // followed by FlavorConfig.sCoinText.
                ToastUtils.show(String.format(StringUtils.newBuilder("成功领取%d").append(FlavorConfig.sCoinText).toString(), rewards.get(1)));
                coinManager.notifyCoinReward(ad, 1, rewards.get(1));
            }
        }
    }

    /**
     * Each request gets a fresh random UUID; the 3 and the empty string are passed as they are.
     */
    public final void requestCoinFor(int coinNum, CoinBusinessType type, CoinCallback callback) {
        AdStatReporter.requestCoin(3, type,
                coinNum, ToSdkAd.sDeviceId, UUID.randomUUID().toString(), "", callback);
    }

    /**
     * True in every state but 1, including before any ad is bound, when actionState is still 0.
     */
    public boolean isNotReady() {
        return actionState != 1;
    }

    /**
     * Same steps as tapping the action button, but it needs a bound ad. State 3 does not wait for
     * apkPath, and state 5 does nothing.
     */
    public void performAction() {

        if (actionState == 1) {
            handleAdClick();
        } else if (actionState == 2) {
            // 下载中，不处理
        } else if (actionState == 3) { // 安装
            ((StyleAdController) adActionListener).install(ad.getStyleAdEntity());
            reportStat("AD_APP_INSTALL_START");
        } else if (actionState == 4) { // 打开
            ((StyleAdController) adActionListener).open(ad.getStyleAdEntity());
            setActionState(5);
            if (activatedListener != null) {
                activatedListener.onActivated();
            }
        }
    }

    /**
     * Values 2, 3 and 4 slide the view in from the left, from below and from the right: it is
     * hidden at once and an AnimateShowTask with that slide is posted for 3 s later. A value of 1
     * leaves the view as it is.
     */
    public void playEntranceAnimation() {
        int value = RandomUtils.randomInRange(1, 5);
        if (value > 1) {
            setVisibility(GONE);
            TranslateAnimation translate = null;
            if (value == 2) {
                translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        -1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
            } else if (value == 3) {
                translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            } else if (value == 4) {
                translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
            }
            if (translate != null) {
                translate.setDuration(600);
                translate.setInterpolator(new AccelerateDecelerateInterpolator());
                postDelayed(new AnimateShowTask(this, translate), 3000);
            }
        }
    }

    /**
     * Fades the coin overlay in and out every 500 ms without end, using the shared interpolator; a
     * coin tap clears it.
     */
    public final void startOverlayAnimation() {
        AlphaAnimation coinAlpha = new AlphaAnimation(0f, 1f);
        coinAlpha.setDuration(500);
        coinAlpha.setRepeatMode(Animation.REVERSE);
        coinAlpha.setRepeatCount(Animation.INFINITE);
        coinAlpha.setInterpolator(interpolator);
        coinOverlay.startAnimation(coinAlpha);
    }

    /**
     * ad and rewards must be stored before setActionState(1), which reads both; autoReward is set
     * last because state 1 does not use it.
     */
    public void bindAd(AdController adListener, ToCoinVideoAd ad, List<Integer> rewards, boolean autoReward) {
        this.adActionListener = adListener;
        this.rewards = rewards;
        this.ad = ad;
        titleView.setText(ad.getStyleAdEntity().mMainTitle);
        subtitleView.setText(ad.getStyleAdEntity().mSubTitle);
        coinTextView.setText(getContext().getString(R.string.to_coin_video_bottom_icon, FlavorConfig.sCoinText));
        new ImageLoader().loadBitmapAlt(iconView, ad.getIconUrl());
        setActionState(1);
        this.autoReward = autoReward;
    }

    public void showActivated() {
        setActionState(5);
    }

    public boolean isActivated() {
        return actionState == 5;
    }

    public final void setActionState(int state) {
        if (state == 1) {
            // View ads show the reward from rewards.get(0) as plain text; download ads also show
            // the subtitle and use the progress-bar background.
            if (!ad.isDownloadAd()) {
                actionTitle.setText("立即查看");
                actionSubTitle.setText(StringUtils.newBuilder("点击查看可获取").append(rewards.get(0)).append(FlavorConfig.sCoinText).append("奖励").toString());
            } else {
                actionSubTitle.setVisibility(VISIBLE);
                actionTitle.setText(R.string.to_ad_download_now);
                actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_progress_bar);
                actionSubTitle.setText(String.format(StringUtils.newBuilder("安装并打开试玩应用，额外奖励%d").append(FlavorConfig.sCoinText).toString(), rewards.get(0)));
            }
        } else if (state == 2) {
            // Downloading hides the subtitle and shows the bar, whose width onDownloadProgress
            // then sets.
            actionSubTitle.setVisibility(GONE);
            actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_progress);
            progressBar.setVisibility(VISIBLE);
            progressBar.setBackgroundResource(R.drawable.to_bg_ad_action_progress_bar);
        } else if (state == 3) {
            // Install hides the bar and brings back the subtitle on the normal background.
            progressBar.setVisibility(GONE);
            actionSubTitle.setVisibility(VISIBLE);
            actionTitle.setText(R.string.to_ad_install_now);
            actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_normal);
        } else if (state == 4) {
            // Only the title changes for state 4.
            actionTitle.setText(R.string.to_open_now);
        } else if (state == 5) {
            // Activated: grey title on the done background, and the flash is stopped and hidden.
            actionSubTitle.setVisibility(GONE);
            actionTitle.setText(R.string.to_ad_activated);
            actionBg.setBackgroundResource(R.drawable.to_bg_ad_action_done);
            actionTitle.setTextColor(0xff666666);
            flashView.clearAnimation();
            flashView.setVisibility(INVISIBLE);
        }
        // The state is recorded after the view changes; a value outside 1..5 is stored with no
        // change on screen.
        actionState = state;
    }

    @Override
    public void onInstalled(StyleAdEntity entity) {
        // The install has finished, so the button now offers to open the app.
        setActionState(4);
    }

    @Override
    public void onDownloadFail(long downloadId, StyleAdEntity entity) {

    }

    @Override
    public void onApkExists(StyleAdEntity entity) {

    }

    @Override
    public void onDownloadProgress(long downloadId, StyleAdEntity entity, float progress) {
        // Runs on every update, so the state 2 look is reapplied each time before the title is
        // overwritten with the percentage.
        setActionState(2);
        // progress is 0..1. Example: 0.42 shows "42%", and with actionWidth 300 the bar is
        // 126 px wide.
        actionTitle.setText((int) (progress * 100) + "%");
        progressBar.getLayoutParams().width = (int) (progress * actionWidth);
        progressBar.requestLayout();
    }

    @Override
    public void onAlreadyInstalled(StyleAdEntity entity) {

    }

    @Override
    public void onDownloadFinish(long downloadId, StyleAdEntity entity, String filePath) {
        // apkPath is stored before the state changes, so a tap in state 3 finds it.
        apkPath = filePath;
        setActionState(3);
    }

    @Override
    public void onDownloadStart(long downloadId, StyleAdEntity entity) {

    }

    private int getAdType() {
        // Ad type code sent with every stat from this view, as the string "3".
        return 3;
    }

    public final void reportStat(String eventName) {
        // Needs a bound ad, since the stat info is built from its StyleAdEntity.
        AdStatReporter.report(eventName, StatHelper.createAdStatInfo(String.valueOf(getAdType()), ad.getStyleAdEntity()), null);
    }
}
