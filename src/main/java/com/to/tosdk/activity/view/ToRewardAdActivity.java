/*
 * Shows a rewarded video ad full screen. launch stores the ad in a static field and starts the
 * activity. initView then builds a StyleAdController for the ad, plays its video, wires the video,
 * click and install listeners, and records the display. Taps on the bottom button, on the video
 * area, or on the close button when the config asks for it all go through handleAdClick, which
 * opens the jump URL in a web page or starts a download. A countdown started through
 * startCountDown hides the close button, and onPause and onResume pause and restore both the video
 * position and that countdown. finish tears everything down and hands an ad that is still
 * downloading to AdInstallManager.
 */
package com.to.tosdk.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.common.ShowCountUtils;

import app.ad.callback.RewardCompletionListener;
import app.ad.callback.RewardErrorListener;
import app.ad.callback.RewardExitClickListener;
import app.ad.callback.RewardAdClickListener;
import app.ad.callback.RewardInstallListener;
import app.ad.callback.RewardPanelRunnable;
import app.ad.callback.RewardPreparedListener;
import app.ad.callback.RewardReplayClickListener;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import ad.callback.AdCallbackHolder;
import ad.download.AdInstallManager;
import app.ad.model.AdHolder;
import app.ad.overlay.PausableCountDownTimer;
import app.ad.reward.RewardAdCache;
import app.ad.reward.RewardVideoAdImpl;
import app.common.ClickGuard;
import app.common.ImageLoader;
import app.common.SharedPrefsHelper;
import ads.config.AdConfigManager;
import app.ad.callback.RewardCountdownTimer;

import com.lib.tosdk.R;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.activity.ToWebViewActivity;
import com.to.base.common.TLog;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.video.ToRewardVideoAd;
import com.to.tosdk.widget.center.ToCenterAdView;

/**
 * <pre/>
 * 激励广告页面
 */
public class ToRewardAdActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Set by launch before the activity starts and read by initView. Because it is static it is
     * the handoff between caller and activity, and it holds one ad at a time.
     */
    public static ToRewardVideoAd rewardAd = null;
    public ToCenterAdView centerAdView;
    // 顶部控件
    public ImageView topIconView;
    public TextView topCountDownView;

    // 底部控件
    public ImageView bottomIconView;
    public TextView bottomDescView;
    public TextView bottomTitleView;
    public TextView bottomCheckView;
    public ImageView topCloseView;

    /**
     * Shared instance taken from RewardAdCache.RewardCacheHolder in initView; it receives the show
     * and click notifications and holds the callback holder for the ad.
     */
    public RewardAdCache adManager;
    /**
     * Bound to the looper of the thread that creates the activity; finish removes all its pending
     * messages, including the delayed panel runnable posted in initView.
     */
    public Handler mHandler = new Handler();
    /**
     * Null until startCountDown creates one, so onPause, onResume and finish each check for null
     * first.
     */
    public PausableCountDownTimer countDownTimer;
    public boolean countDownStarted;
    public VideoView videoView;
    /**
     * Playback position in milliseconds saved by onPause; zero means there is nothing to restore,
     * so onResume skips the seek.
     */
    public int playPosition = 0;
    /**
     * Changed through setVideoPaused; while true, onResume does not restart playback.
     */
    public boolean videoPaused;
    /**
     * Receives the controller's events once initView wires it into the StyleAdController.
     */
    public AdController.AdEventCallback adStateListener = new RewardInstallListener(this);
    public AdController adController;

    // 广告是否已经点开
    public boolean adClicked = false;
    // 是否通过newClick关闭广告
    public boolean newClick = false;
    /**
     * Changed through setVideoCompleted; once true, onResume parks the video near its start and
     * pauses it instead of resuming it.
     */
    public boolean videoCompleted = false;

    /**
     * These static accessors let code that holds only the activity reference read or change its
     * state; they add no logic of their own.
     */
    public static boolean isCountDownStarted(ToRewardAdActivity activity) {
        return activity.countDownStarted;
    }

    public static ImageView getTopCloseView(ToRewardAdActivity activity) {
        return activity.topCloseView;
    }

    public static VideoView getVideoView(ToRewardAdActivity activity) {
        return activity.videoView;
    }

    public static boolean isVideoPaused(ToRewardAdActivity activity) {
        return activity.videoPaused;
    }

    public static TextView getTopCountDownView(ToRewardAdActivity activity) {
        return activity.topCountDownView;
    }

    public static void handleAdClick(ToRewardAdActivity activity) {
        activity.handleAdClick();
    }

    public static RewardAdCache getAdManager(ToRewardAdActivity activity) {
        return activity.adManager;
    }

    public static AdController getAdController(ToRewardAdActivity activity) {
        return activity.adController;
    }

    public static void showLoadFailDialog(ToRewardAdActivity activity) {
        activity.showLoadFailDialog();
    }

    /**
     * Returns the value it stores, so a caller can set and test it in one expression.
     */
    public static boolean setVideoPaused(ToRewardAdActivity activity, boolean paused) {
        activity.videoPaused = paused;
        return paused;
    }

    public static boolean setVideoCompleted(ToRewardAdActivity activity, boolean completed) {
        activity.videoCompleted = completed;
        return completed;
    }

    /**
     * Rapid repeat taps are dropped by ClickGuard, so a double tap opens one activity. The ad
     * travels through the static field, and only adFrom goes into the intent.
     */
    public static void launch(Activity context, int adFrom, RewardVideoAdImpl ad) {
        if (ClickGuard.isRapidClick()) {
            return;
        }

        rewardAd = ad;

        Intent intent = new Intent(context, ToRewardAdActivity.class);
        intent.putExtra("intent_key_ad_type", adFrom);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_activity_to_reward_video;
    }

    @Override
    public void initView() {
        // Without an ad from launch there is nothing to show. finish still runs its cleanup, and
        // the ad-specific steps are skipped there because rewardAd is null.
        if (rewardAd == null) {
            finish();
            return;
        }

        // The controller must exist before the listener assignment, the click handling and display
        // below use it.
        adController = new StyleAdController(this, rewardAd.getStyleAdEntity(), getAdType(), false);
        ((StyleAdController) adController).listener = adStateListener;
        adManager = RewardAdCache.RewardCacheHolder.INSTANCE;

        centerAdView = findViewById(R.id.center_view);

        topIconView = findViewById(R.id.top_icon_iv);
        topCountDownView = findViewById(R.id.top_count_down_tv);

        bottomIconView = findViewById(R.id.bottom_icon_iv);
        bottomDescView = findViewById(R.id.bottom_desc_tv);
        bottomTitleView = findViewById(R.id.bottom_title_tv);
        bottomCheckView = findViewById(R.id.bottom_check_tv);

        topCloseView = findViewById(R.id.top_close_iv);
        topCloseView.setOnClickListener(this);
        bottomCheckView.setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);

        // RewardPanelRunnable runs 5000 ms later unless finish removes it first.
        mHandler.postDelayed(new RewardPanelRunnable(this), 5000);

        videoView = findViewById(R.id.video_view);
        StyleAdEntity adEntity = rewardAd.getStyleAdEntity();
        videoView.setVideoURI(Uri.parse(adEntity.mVideoUrl));
        // The prepared, error and completion listeners are set before start, so none of those
        // playback events is missed.
        videoView.setOnPreparedListener(new RewardPreparedListener(this, adEntity));
        videoView.setOnErrorListener(new RewardErrorListener(this));
        videoView.setOnCompletionListener(new RewardCompletionListener(this));
        videoView.start();

        centerAdView.setOnAdClickListener(new RewardAdClickListener(this));
        ((StyleAdController) adController).display(rewardAd.getStyleAdEntity());
        // Display is reported and the cache notified each time initView runs.
        reportAdStat(rewardAd.getStyleAdEntity(), "AD_DISPLAY", getAdType());
        adManager.notifyAdShown(rewardAd);

        // Today's show count is read with a default of 0 and raised by one, so a stored 2 becomes
        // 3. It is written back under the same key together with the current time.
        int todayVideoCount = ShowCountUtils.readCount("to_sdk_coin_video_show_times", 0) + 1;
        SharedPrefsHelper.open("ToDaySPUtils").edit().putString("to_sdk_coin_video_show_times", ShowCountUtils.formatRecord(System.currentTimeMillis(), todayVideoCount)).apply();
    }

    public int getAdType() {
        return 1;
    }

    @Override
    public void onPermissionGranted() {
        // Once the permissions are granted, the click is handled as a tap would be.
        handleAdClick();
    }

    /**
     * adClicked is set before either branch, so even a download that does not start counts as
     * clicked and disables the close-button conversion in onClick. A non-empty jump URL is opened
     * in a web page. Otherwise the click is reported only when download returns true.
     */
    public final void handleAdClick() {
        if (rewardAd == null)
            return;

        adClicked = true;
        if (!TextUtils.isEmpty(rewardAd.getStyleAdEntity().mJumpUrl)) {
            // 图片广告
            ((StyleAdController) adController).click(rewardAd.getStyleAdEntity());
            adManager.notifyAdClicked(rewardAd);
            reportAdStat(rewardAd.getStyleAdEntity(), "AD_CLICK", getAdType());
            ToWebViewActivity.start(TMSDKContext.getApplicationContext(), rewardAd.getStyleAdEntity().mJumpUrl, rewardAd.getTitle());
        } else {
            // 下载广告
            if (((StyleAdController) adController).download(rewardAd.getStyleAdEntity())) {
                ((StyleAdController) adController).click(rewardAd.getStyleAdEntity());
                adManager.notifyAdClicked(rewardAd);
                reportAdStat(rewardAd.getStyleAdEntity(), "AD_CLICK", getAdType());
            }
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // The position is read before pause so onResume can seek back to it.
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

        if (countDownTimer != null) {
            countDownTimer.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // start is called before seekTo. playPosition is reset afterwards so a later resume
        // without a new pause does not seek again.
        if (playPosition > 0 && videoView != null && !videoPaused) {
            videoView.start();
            videoView.seekTo(playPosition);
            playPosition = 0;
        }

        if (videoView != null && videoCompleted) {
            // For a finished video, seekTo takes milliseconds, so the frame 100 ms in is shown
            // paused.
            videoView.seekTo(100);
            videoView.pause();
        }
        if (countDownTimer != null) {
            countDownTimer.resume();
        }

        super.onResume();
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish. Cancelling the timer and removing handler callbacks
        // stops any pending tick or delayed panel from acting on the closing activity.
        super.finish();

        if (countDownTimer != null)
            countDownTimer.cancel();

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        if (adController != null) {
            ((StyleAdController)adController).release();
        }

        if (rewardAd != null) {
            reportAdStat(rewardAd.getStyleAdEntity(), "AD_CLOSE", getAdType());

            RewardAdCache.RewardCacheHolder.INSTANCE.unregister(rewardAd);

            // An ad still downloading is handed to AdInstallManager with the controller's file
            // path and download id, so the download outlives this activity. The handover is
            // skipped when newClick is set and the floating switch is off.
            if (((StyleAdController) adController).adState == AdState.AD_STATE_DOWNLOADING) {
                if (newClick && !AdConfigManager.sConfig.floatingSwitch) {
                    TLog.i("test_floating", "New click 并且 开关为开");
                } else {
                    AdInstallManager.Holder.INSTANCE.addAd(new AdHolder(rewardAd.getStyleAdEntity(),
                            ((StyleAdController) adController).adState,
                            getAdType(),
                            ((StyleAdController) adController).getFilePath(),
                            ((StyleAdController) adController).downloadId,
                            rewardAd.getAdUniqueCode(),
                            0,
                            false));
                }
            } else {
                TLog.i("test_floating", "当前广告状态不需要添加Floating广告");
            }
        }

    }

    /**
     * Makes the center ad view visible and binds the entity to it.
     */
    public static void showCenterAd(ToRewardAdActivity activity, StyleAdEntity entity) {
        activity.centerAdView.setVisibility(View.VISIBLE);
        activity.centerAdView.bindAd(entity);
    }

    public static void startCountDown(ToRewardAdActivity activity, final StyleAdEntity adEntity) {
        // Any running timer is cancelled first so two countdowns never tick together.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }

        activity.countDownStarted = true;
        activity.topCloseView.setVisibility(View.GONE);
        activity.topCountDownView.setVisibility(View.VISIBLE);
        // RewardCountdownTimer receives 18000 and 1000 together with the activity and the entity.
        activity.countDownTimer = new RewardCountdownTimer(activity, 18000, 1000, adEntity);
        activity.countDownTimer.start();

        // A null entity still starts the countdown but leaves the icons and bottom texts unset.
        if (adEntity != null) {
            new ImageLoader().loadBitmap(activity.topIconView, adEntity.mIconUrl);
            new ImageLoader().loadBitmap(activity.bottomIconView, adEntity.mIconUrl);
            activity.bottomTitleView.setText(adEntity.mSubTitle);
            activity.bottomDescView.setText(adEntity.mMainTitle);
            activity.bottomCheckView.setText(adEntity.mBtnText);
        }
    }

    public final void showLoadFailDialog() {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(this).setTitle("视频加载失败")
                .setPositiveButton("重试", new RewardReplayClickListener(this))
                .setNegativeButton("关闭", new RewardExitClickListener(this))
                .create();

        // Neither outside taps nor the back key dismiss the dialog, so the user must pick one of
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps on any of the three views are ignored.
        if (ClickGuard.isRapidClick())
            return;

        if (v.getId() == R.id.bottom_check_tv) { // 点击了下方的按钮
            handleAdClick();
        } else if (v.getId() == R.id.root) { // 点击了视频
            // Taps on the video area count as clicks only when the config allows it. They are
            // reported under their own action before the normal click report.
            if (AdConfigManager.sConfig.videoClickable) {
                reportAdStat(rewardAd.getStyleAdEntity(), "AD_CLICK_VIDEO_SCREEN", getAdType());
                handleAdClick();
            }
        } else if (v.getId() == R.id.top_close_iv) { // 点击了关闭按钮
            // The first close tap on an unclicked ad can be turned into a click when the config
            // asks for it. Because handleAdClick sets adClicked, the next close tap takes the else
            // branch and really closes.
            if (!adClicked && AdConfigManager.shouldShowNewClick()) {
                newClick = true;
                reportAdStat(rewardAd.getStyleAdEntity(), "AD_NEW_CLICK", getAdType());
                handleAdClick();
            } else {
                if (adManager != null) {
                    // The host's listener, if one is registered for this ad, hears onAdClose
                    // before the activity finishes.
                    AdCallbackHolder holder = adManager.findHolder(rewardAd);
                    if (holder != null)
                        ((ToRewardVideoAd.RewardAdInteractionListener) holder.listener).onAdClose(rewardAd);
                }

                finish();
            }
        }

    }

}
