/*
 * Runs a full-screen rewarded coin video ad: a static launcher stores the ad in a shared static
 * field and starts the screen, which then builds its views, starts playback, and records the
 * display in stats, the ad registry and a daily show counter. The close button goes through a
 * series of fallbacks before really closing: a chance-based reserve ad guide, an ad click-through,
 * and a retain dialog. Helper listener objects take this activity and drive its playback, coin and
 * guide steps through the static accessors at the bottom. On finish the player and controller are
 * released, and an ad left in an unfinished state is handed to the install manager with its coin
 * data.
 */
package com.to.tosdk.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import ad.callback.AdCallbackHolder;
import ad.callback.AdCallbackRegistry;
import ad.coinvideo.CoinVideoAdRegistry;
import app.ad.model.AdHolder;
import ad.download.AdInstallManager;
import app.ad.callback.CenterAdClickListener;
import app.ad.callback.CoinVideoActivityCallback;
import app.ad.callback.FinishClickListener;
import app.ad.callback.RetainDialogListener;
import app.ad.callback.RetryVideoClickListener;
import app.ad.callback.VideoAdListener;
import app.ad.callback.VideoPlayerListener;
import app.ad.callback.ViewEnterAnimator;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;
import app.sdk.common.stat.CoinCallback;
import app.common.ClickGuard;
import app.common.ImageLoader;
import app.common.SharedPrefsHelper;
import app.common.ShowCountUtils;

import com.lib.tosdk.R;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.activity.ToWebViewActivity;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.dialog.VideoAdRetainDialog;
import com.to.tosdk.widget.AdGuideView;
import com.to.tosdk.widget.CoinBottomAdView;
import com.to.tosdk.widget.ReserveAdGuideView;
import com.to.tosdk.widget.VideoLoadingView;
import com.to.tosdk.widget.VideoPlayer;
import com.to.tosdk.widget.center.ToCenterAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class ToCoinVideoAdActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Static hand-off slot filled by start before the activity launches; initView reads it and
     * closes the screen at once if it is null.
     */
    public static ToCoinVideoAd currentAd;
    public VideoPlayer videoPlayer;
    public CoinBottomAdView coinBottomAdView;
    public ImageView adIconView;
    public ImageView closeView;
    public VideoLoadingView loadingView;
    public AdGuideView adGuideView;
    public ToCenterAdView centerAdView;
    public ReserveAdGuideView reserveAdGuideView;
    public View videoOverlay;
    /**
     * Two-entry list from the launch intent; index 0 and index 1 are picked between by ad type and
     * by needCommitCoin.
     */
    public List<Integer> coinCounts;
    public boolean needCommitCoin;
    /**
     * Starts at 1; decrementPlayCount lowers it and returns the old value.
     */
    public int playCount = 1;
    public CoinVideoAdRegistry coinManager = CoinVideoAdRegistry.Holder.INSTANCE;
    public boolean videoReady = true;
    /**
     * Set once the close-button click-through has fired, so that path runs at most once until
     * something resets it through setClaimed.
     */
    public boolean claimed = false;
    /**
     * Set when the reserve guide is shown, which lets the next close tap skip every fallback and
     * close.
     */
    public boolean retainHandled = false;
    /**
     * Records that the user was sent to the ad; finish uses it to decide whether the ad is queued
     * with the install manager.
     */
    public boolean clickedThrough = false;
    public AdController<StyleAdEntity> adHelper;
    public AdController.AdEventCallback adListener = new VideoAdListener(this);
    public AdActivatedListener activatedListener = new CoinVideoActivityCallback(this);
    public VideoAdRetainDialog.RetainListener retainListener = new RetainDialogListener(this);

    public static void start(
            Activity context,
            int puid,
            ToCoinVideoAd ad,
            int[] coinCount
    ) {
        // Taps in quick succession are dropped here, so a double tap starts only one activity.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        // Must be set before startActivity, because the new activity reads the ad from this field
        // and not from the intent.
        ToCoinVideoAdActivity.currentAd = ad;
        Intent intent = new Intent(context, ToCoinVideoAdActivity.class);
        intent.putExtra("intent_key_ad_type", puid);
        ArrayList<Integer> coins = new ArrayList<>();
        // coinCount needs at least two entries; only the first two are copied, and a shorter array
        // throws here.
        coins.add(coinCount[0]);
        coins.add(coinCount[1]);
        intent.putIntegerArrayListExtra("intent_key_coin_count", coins);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_activity_coin_video_ad;
    }

    @Override
    public void initView() {
        ToBaseAd ad = currentAd;
        if (ad == null) {
            finish();
            return;
        }
        // The controller must exist before bindAdContent, since the bottom view is bound with it.
        adHelper = new StyleAdController(this, ad.getStyleAdEntity(), getAdPosition(), false);
        ((StyleAdController) adHelper).listener = adListener;

        coinCounts = getIntent().getIntegerArrayListExtra("intent_key_coin_count");
        // start never puts this extra, so a launch through start leaves it false unless the SDK
        // asks for coin transfer below.
        needCommitCoin = getIntent().getBooleanExtra("intent_key_need_commit_coin", false);
        if (ToSdkAd.getInstance().needTransferCoin()) {
            needCommitCoin = true;
        }
        videoPlayer = findViewById(R.id.video_player);
        coinBottomAdView = findViewById(R.id.coin_bottom_ad_view);
        adIconView = findViewById(R.id.iv_ad_icon);
        closeView = findViewById(R.id.iv_close);
        loadingView = findViewById(R.id.video_loading_view);
        centerAdView = findViewById(R.id.center_view);

        closeView.setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
        videoPlayer.setVideoListener(new VideoPlayerListener(this));
        adGuideView = findViewById(R.id.ad_guide_view);
        videoOverlay = findViewById(R.id.v_video_overlay);
        reserveAdGuideView = findViewById(R.id.reserve_ad_guide_view);
        adGuideView.setAdActivatedListener(activatedListener);
        coinBottomAdView.setActivatedListener(activatedListener);
        centerAdView.setOnAdClickListener(new CenterAdClickListener(this));
        // Binding starts the video and shows the loading view before the display is reported.
        bindAdContent();
        ((StyleAdController) adHelper).display(currentAd.getStyleAdEntity());
        reportAdStat(currentAd.getStyleAdEntity(),"AD_DISPLAY",getAdPosition());
        coinManager.notifyAdShown(currentAd);
        // The daily show count is the stored value (0 when absent) plus one, saved together with
        // the current time; a stored 2 is rewritten as a record of 3.
        Integer showCount = ShowCountUtils.readCount("to_sdk_coin_video_show_times", 0) + 1;
        String newShowCount = ShowCountUtils
                .formatRecord(System.currentTimeMillis(), showCount);
        SharedPrefsHelper.open("ToDaySPUtils")
                .edit()
                .putString("to_sdk_coin_video_show_times", newShowCount)
                .apply();
    }

    public void bindAdContent() {
        videoPlayer.play(currentAd.getStyleAdEntity().mVideoUrl);
        coinBottomAdView.bindAd(adHelper, currentAd, coinCounts, needCommitCoin);
        new ImageLoader().loadBitmapAlt(adIconView, currentAd.getIconUrl());
        loadingView.show();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.iv_close) {
            // Fallbacks run only while the retain path is unused and either the bottom view is not
            // activated or the video has not finished; otherwise the tap closes the ad.
            if (!retainHandled && (!coinBottomAdView.isActivated()
                    || !videoPlayer.isCompleted())) {
                if (!claimed && !coinBottomAdView.isNotReady()
                        && AdInstallManager.Holder.INSTANCE.getFirstAd() != null
                        && AdInstallManager.Holder.INSTANCE.getFirstAd().getStyleAdEntity() != null) {
                    // With reserveChancePercent 30, nextInt(100) gives 0 to 99 and 30 of those 100
                    // values pass, so the reserve guide shows about three times in ten.
                    int chancePercent = AdConfigManager.sConfig.reserveChancePercent;
                    boolean randomResult = new Random().nextInt(100) < chancePercent;
                    if (randomResult) {
                        // The guide covers the screen, so the center, bottom and icon views are
                        // hidden; the method returns without closing.
                        retainHandled = true;
                        reserveAdGuideView.bind(AdInstallManager.Holder.INSTANCE.getFirstAd(), "2");
                        centerAdView.setVisibility(View.GONE);
                        coinBottomAdView.setVisibility(View.INVISIBLE);
                        adIconView.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                if (!claimed && !coinBottomAdView.isNotReady()
                        && AdConfigManager.shouldShowNewClick()) {
                    // Both flags are set before openAdLink, so later taps skip this branch and the
                    // finish step sees the click-through.
                    claimed = true;
                    clickedThrough = true;
                    openAdLink();
                    reportAdStat(currentAd.getStyleAdEntity(),"AD_NEW_CLICK",3);
                    return;
                }
                if (videoPlayer != null) {
                    // Playback is paused before the retain dialog so the video does not run behind
                    // it.
                    videoPlayer.pausePlayback();
                }
                VideoAdRetainDialog dlg = new VideoAdRetainDialog();
                dlg.setRetainListener(retainListener);
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved.
                getSupportFragmentManager().beginTransaction()
                        .add(dlg, "to_retain_dialog")
                        .commitAllowingStateLoss();
                reportAdStat(currentAd.getStyleAdEntity(),"AD_SHOW_RETAIN_DIALOG",3);
            } else {
                AdCallbackRegistry registry = CoinVideoAdRegistry.Holder.INSTANCE;
                ToCoinVideoAd ad = currentAd;
                // The close callback is sent only when the registry still holds a listener for
                // this ad; finish then unregisters it.
                AdCallbackHolder holder = registry.findHolder(ad);
                if (holder != null) {
                    ((ToCoinVideoAd.CoinVideoAdInteractionListener) holder.listener).onAdClose(ad);
                }
                finish();
            }
        } else if (v.getId() == R.id.root) {
            // Taps on the video area open the ad only when the remote config allows it.
            if (AdConfigManager.sConfig.videoClickEnabled) {
                reportAdStat(currentAd.getStyleAdEntity(),"AD_CLICK_VIDEO_SCREEN",getAdPosition());
                openAdLink();
                clickedThrough = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onPermissionGranted() {
        if (coinBottomAdView != null) {
            coinBottomAdView.handleAdClick();
        }
    }

    @Override
    public void finish() {
        // Teardown runs after super.finish, so the cleanup below happens on every path that closes
        // the screen.
        super.finish();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (adHelper != null) {
            ((StyleAdController) adHelper).release();
        }
        if (currentAd != null) {
            reportAdStat(currentAd.getStyleAdEntity(),"AD_CLOSE",getAdPosition());
            CoinVideoAdRegistry.Holder.INSTANCE.unregister(currentAd);
            AdState adState = ((StyleAdController) adHelper).adState;
            // An ad that is not activated and not in the normal state is handed to the install
            // manager, so a download or install already started can carry on after the screen
            // closes; it is skipped after a click-through unless newClickEnabled is on.
            if (adState != AdState.AD_STATE_ACTIVATED
                    && adState != AdState.AD_STATE_NORMAL
                    && (!clickedThrough || AdConfigManager.sConfig.newClickEnabled)) {
                AdInstallManager.Holder.INSTANCE.addAd(
                        new AdHolder(currentAd.getStyleAdEntity(),
                                ((StyleAdController) adHelper).adState,
                                getAdPosition(),
                                ((StyleAdController) adHelper).getFilePath(),
                                ((StyleAdController) adHelper).downloadId,
                                currentAd.getAdUniqueCode(), coinCounts.get(0), needCommitCoin));
            }
        }
        if (reserveAdGuideView != null) {
            reserveAdGuideView.release();
        }
        if (centerAdView != null) {
            centerAdView.hideAd();
        }
    }

    public final void openAdLink() {
        if (currentAd == null) {
            return;
        }
        // Ads with a jump URL open in the web view and count as activated; the rest go to the
        // download path.
        if (!TextUtils.isEmpty(currentAd.getStyleAdEntity().mJumpUrl)) {
            ((StyleAdController) adHelper).click(currentAd.getStyleAdEntity());
            coinManager.notifyAdClicked(currentAd);
            reportAdStat(currentAd.getStyleAdEntity(),"AD_CLICK",getAdPosition());
            ToWebViewActivity.start(TMSDKContext.getApplicationContext(),
                    currentAd.getStyleAdEntity().mJumpUrl,
                    currentAd.getStyleAdEntity().mMainTitle);
            activatedListener.onActivated();
        } else if (((StyleAdController) adHelper).download(currentAd.getStyleAdEntity())) {
            ((StyleAdController) adHelper).click(currentAd.getStyleAdEntity());
            coinManager.notifyAdClicked(currentAd);
            reportAdStat(currentAd.getStyleAdEntity(),"AD_CLICK",getAdPosition());
        }
    }

    public final void showLoadFailDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("视频加载失败")
                .setPositiveButton("重试", new RetryVideoClickListener(this))
                .setNegativeButton("关闭", new FinishClickListener(this))
                .create();
        // Neither an outside tap nor back dismisses it, so the user must choose retry or close.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showDailyLimitReached() {
        // The reserve view's update below shows the toast.
        coinBottomAdView.showDailyLimitReached();
        adGuideView.showDailyLimitReached();
        reserveAdGuideView.showDailyLimitReached();
    }

    public void showCenterAdView() {
        centerAdView.setVisibility(View.VISIBLE);
        centerAdView.bindAd(currentAd.getStyleAdEntity());
        if (AdConfigManager.sConfig.centerCoinEnabled) {
            // When coins are committed, the first count is passed for both values; otherwise the
            // first and second counts are passed.
            if (needCommitCoin) {
                centerAdView.updateCoinText(coinCounts.get(0), coinCounts.get(0));
            } else {
                centerAdView.updateCoinText(coinCounts.get(0), coinCounts.get(1));
            }
        }
        reportAdStat(currentAd.getStyleAdEntity(),"AD_SHOW_VIDEO_CENTER_VIEW",getAdPosition());
    }

    public void showCoinToast() {
        // App-type ads show the first coin count and all other types show the second.
        ToastUtils.show(String.format("成功领取%d" + FlavorConfig.sCoinText,
                currentAd.getStyleAdEntity().mAdType == StyleAdEntity.AD_TYPE.APP
                        ? coinCounts.get(0) : coinCounts.get(1)));
    }

    public final void requestCoin(int count,
                                  CoinBusinessType businessType,
                                  CoinCallback coinCallback) {
        // Each request gets a fresh random UUID and uses position 3, the same value getAdPosition
        // returns.
        AdStatReporter.requestCoin(3, businessType, count, ToSdkAd.sDeviceId,
                UUID.randomUUID().toString(), "", coinCallback);
    }

    public int getAdPosition() {
        // Matches the literal 3 passed to several stat reports and to the coin request.
        return 3;
    }

    /**
     * Static accessors like this one let helper objects that take the activity read and drive its
     * views and state.
     */
    public static ImageView getAdIconView(ToCoinVideoAdActivity activity) {
        return activity.adIconView;
    }

    public static CoinBottomAdView getCoinBottomAdView(ToCoinVideoAdActivity activity) {
        return activity.coinBottomAdView;
    }

    public static ToCenterAdView getCenterAdView(ToCoinVideoAdActivity activity) {
        return activity.centerAdView;
    }

    public static VideoPlayer getVideoPlayer(ToCoinVideoAdActivity activity) {
        return activity.videoPlayer;
    }

    public static AdGuideView getAdGuideView(ToCoinVideoAdActivity activity) {
        return activity.adGuideView;
    }

    public void showAdGuide() {
        videoOverlay.setVisibility(View.VISIBLE);
        adGuideView.bind(adHelper,
                currentAd.getStyleAdEntity(), coinCounts.get(0), needCommitCoin);
        adGuideView.post(new ViewEnterAnimator(this));
    }

    public static void showAdGuide(ToCoinVideoAdActivity activity) {
        activity.showAdGuide();
    }

    public static boolean isNeedCommitCoin(ToCoinVideoAdActivity activity) {
        return activity.needCommitCoin;
    }

    public static List<Integer> getCoinCounts(ToCoinVideoAdActivity activity) {
        return activity.coinCounts;
    }

    public static int getPlayCount(ToCoinVideoAdActivity activity) {
        return activity.playCount;
    }

    public static int decrementPlayCount(ToCoinVideoAdActivity activity) {
        // Post-decrement: with playCount 1 this returns 1 and leaves the field at 0.
        return activity.playCount--;
    }

    public static CoinVideoAdRegistry getCoinManager(ToCoinVideoAdActivity activity) {
        return activity.coinManager;
    }

    public static VideoLoadingView getLoadingView(ToCoinVideoAdActivity activity) {
        return activity.loadingView;
    }

    public static ImageView getCloseView(ToCoinVideoAdActivity activity) {
        return activity.closeView;
    }

    public static AdController getAdHelper(ToCoinVideoAdActivity activity) {
        return activity.adHelper;
    }

    public static boolean isVideoReady(ToCoinVideoAdActivity activity) {
        return activity.videoReady;
    }

    public static void showLoadFailDialogFor(ToCoinVideoAdActivity activity) {
        activity.showLoadFailDialog();
    }

    public static boolean setVideoReady(ToCoinVideoAdActivity activity, boolean ready) {
        // Returns the value just assigned.
        return activity.videoReady = ready;
    }

    public static void requestCoinFor(ToCoinVideoAdActivity activity, int count,
                               CoinBusinessType businessType,
                               CoinCallback coinCallback) {
        activity.requestCoin(count, businessType, coinCallback);
    }

    public static boolean setClaimed(ToCoinVideoAdActivity activity, boolean claimed) {
        // Returns the value just assigned; this is the only way code outside the instance can
        // reset the close click-through flag.
        return activity.claimed = claimed;
    }

    public static void openAdLinkFor(ToCoinVideoAdActivity activity) {
        activity.openAdLink();
    }

    /**
     * Called when the ad counts as activated, for example after openAdLink opens a jump URL; the
     * guide and bottom views are given the same instance.
     */
    public interface AdActivatedListener {
        void onActivated();
    }
}
