/*
 * Step-by-step dialog for an incentivized download ad: download, install, then open for a coin
 * reward. The static currentAd must be set before the dialog is created, because onCreate copies
 * its controller and coin count from it. processAdStatus switches on the controller's adState and
 * runs when the view is built and each time the action layout is clicked. The registered
 * adListener and the delayed activateCheckTask reach back into the dialog through the static
 * accessors at the end of the class. onDestroy unregisters the listener and clears both static
 * fields.
 */
package com.to.tosdk.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import app.ad.dialog.AutoActivateTask;
import app.ad.dialog.CoinRequestCallback;
import app.ad.dialog.DownloadAdCallbackAdapter;
import coin.download.ad.list.AdCommitListener;
import coin.download.list.NewDownloadRewardHandler;
import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;
import app.sdk.common.stat.CoinCallback;

import com.lib.tosdk.R;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.widget.ProgressButton;
import com.to.tosdk.widget.RipperView;

import java.util.UUID;

/**
 * 展示各种状态的广告
 */
public class DownloadAdNewDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared by every instance and set by the caller before showing, so only one dialog can be
     * driven at a time; onDestroy sets it back to null.
     */
    public static ToDownloadAdNew currentAd;

    /**
     * Notified after coins are handed out locally in the installed step, and cleared in onDestroy.
     */
    public static AdCompletionCallback completionCallback;

    public ProgressButton progressButton;

    public TextView installText;
    public TextView activeText;
    public TextView actionText;
    public LinearLayout adActionLayout;
    public ImageView stepLeftImage;
    public ImageView installPointImage;
    public ImageView installLocationImage;
    public ImageView activePointImage;
    public ImageView activeLocationImage;
    public ImageView fingerImage;
    public FrameLayout fingerLayout;
    public ScaleAnimation fingerAnimation;
    public RipperView ripperView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public int coinCount;
    public TextView titleText;
    public TextView officialText;
    public ImageView coinImage;
    /**
     * Starts at 3 and changes only through getCountdownTicks and decrementCountdown.
     */
    public int countdownTicks = 3;

    public AdController<StyleAdEntity> adTask;

    /**
     * Both objects are built with this dialog so they can call back into it; the listener is
     * registered in onViewCreated and the task is posted from onResume.
     */
    public AdController.AdEventCallback<StyleAdEntity> adListener = new DownloadAdCallbackAdapter(this);

    public Runnable activateCheckTask = new AutoActivateTask(this);

    @Override
    public void onClick(View v) {
        // Clicking the action row runs processAdStatus again, so one button advances whichever
        // step the controller's state is at.
        if (v.getId() == R.id.ll_ad_action) {
            processAdStatus(currentAd.getStyleAdEntity());
        } else if (v.getId() == R.id.v_close) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentAd must already be non-null here; later code uses these cached copies instead of
        // re-reading the ad.
        adTask = currentAd.getAdTask();
        coinCount = currentAd.getCoinCount();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = findView(R.id.tv_title);
        installText = findView(R.id.tv_install);
        activeText = findView(R.id.tv_active);
        actionText = findView(R.id.tv_action);
        officialText = findView(R.id.tv_official);
        progressButton = findView(R.id.progress_button);
        adActionLayout = findView(R.id.ll_ad_action);
        stepLeftImage = findView(R.id.iv_step_left);
        installPointImage = findView(R.id.iv_install_point);
        installLocationImage = findView(R.id.iv_install_location);
        activePointImage = findView(R.id.iv_active_point);
        activeLocationImage = findView(R.id.iv_active_location);
        fingerImage = findView(R.id.iv_finger);
        fingerLayout = findView(R.id.fl_finger);
        ripperView = findView(R.id.ripper);
        coinImage = findView(R.id.iv_coin);

        findView(R.id.ll_ad_action).setOnClickListener(this);
        findView(R.id.v_close).setOnClickListener(this);

        titleText.setText(Html.fromHtml(getString(R.string.to_coin_download_dialog_title, currentAd.getCoinCount(), FlavorConfig.sCoinText)));
        installText.setText(getString(R.string.to_coin_download_dialog_install_ad, currentAd.getStyleAdEntity().mSubTitle));
        activeText.setText(getString(R.string.to_coin_download_dialog_active_ad, currentAd.getCoinCount(), FlavorConfig.sCoinText));
        actionText.setText(getString(R.string.to_coin_download_dialog_active_action));
        officialText.setText(getString(R.string.to_coin_download_dialog_official_tips));
        // This overwrites the active-action text set two lines above, so the install label shows
        // until showActiveState changes it.
        actionText.setText(getString(R.string.to_coin_download_dialog_install_action));
        if (ToSdkAd.sCoinIconRes != 0) {
            coinImage.setImageResource(ToSdkAd.sCoinIconRes);
        }

        // Paired with unregisterAdListener in onDestroy, so controller events reach this dialog
        // only while it exists.
        currentAd.registerAdListener(adListener);

        // While a download is running, the action row is hidden and a progress bar at 0 takes its
        // place; processAdStatus below leaves the DOWNLOADING state alone.
        if (currentAd.getAdState() == AdState.AD_STATE_DOWNLOADING) {
            adActionLayout.setVisibility(View.INVISIBLE);
            progressButton.setVisibility(View.VISIBLE);
            progressButton.setProgress(0);
        }

        // 渲染不同的状态
        processAdStatus(currentAd.getStyleAdEntity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume where the ad is not yet activated and the config enables
        // auto-activation, the check is posted to run after 1200 ms; it is removed in onDestroy
        // and in the installed step.
        if (((StyleAdController) this.adTask).adState != AdState.AD_STATE_ACTIVATED && AdConfigManager.sConfig.autoActivate) {
            handler.postDelayed(activateCheckTask, 1200L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending check is removed first so it cannot run against a dialog that is gone. The
        // listener is unregistered before currentAd is set to null, because unregistering needs
        // the ad.
        handler.removeCallbacks(activateCheckTask);
        fingerImage.clearAnimation();
        ripperView.stopRipple();
        fingerLayout.setVisibility(View.GONE);
        currentAd.unregisterAdListener(adListener);
        currentAd = null;
        completionCallback = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_ad_dialog_download_new;
    }

    /**
     * Each call performs only the action for the current state. NORMAL starts the download,
     * DOWNLOADED launches the installer and shows the install step, and INSTALLED opens the app
     * and settles the reward. Any other state, including DOWNLOADING, changes nothing.
     */
    public final void processAdStatus(final StyleAdEntity adEntity) {
        // 还没有激活的广告，应按照规则渲染
        switch (((StyleAdController) adTask).adState) {
        case AD_STATE_NORMAL: // 此时应该马上开始下载
            ((StyleAdController) adTask).download(adEntity);
            break;
        case AD_STATE_DOWNLOADED: // 广告下载完成后，应该启动安装
            ((StyleAdController) adTask).install(adEntity);
            showInstallingState(adEntity);
            reportAdEvent("AD_APP_INSTALL_START", adEntity);
            break;
        // Updates the UI and reports AD_APP_ACTIVE, then opens the app, fires the tracking event
        // and tells the reward handler the ad was activated.
        case AD_STATE_INSTALLED: // 已安装：打开应用并发放金币
            showActiveState(adEntity);
            reportAdEvent("AD_APP_ACTIVE", adEntity);
            ((StyleAdController) adTask).open(adEntity);
            ((StyleAdController) adTask).onTrackEvent(adEntity);
            NewDownloadRewardHandler.Holder.instance.notifyAdActivated(currentAd);

            // Once the app has been opened, any pending auto-activation check is removed so the
            // reward step is not triggered a second time.
            handler.removeCallbacks(activateCheckTask);
            // When coins must be transferred, the amount goes through a server request and
            // CoinRequestCallback receives the outcome. Otherwise the reward is settled locally
            // and the success popup is shown straight away.
            if (ToSdkAd.getInstance().needTransferCoin()) {
                commitCoins(coinCount, CoinBusinessType.APP_OPEN, new CoinRequestCallback(this));
            } else {
                if (completionCallback != null) {
                    ((AdCommitListener) completionCallback).onCoinCommitted(currentAd);
                }
                NewDownloadRewardHandler.Holder.instance.rewardCoins(currentAd, 0, this.coinCount);
                showCompleteDialog(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 展示步骤二的激活状态
     *
     * @param adEntity 广告对象
     */
    public final void showActiveState(StyleAdEntity adEntity) {
        actionText.setText(getString(R.string.to_coin_download_dialog_active_action));
        installPointImage.setVisibility(View.VISIBLE);
        installLocationImage.setVisibility(View.INVISIBLE);
        activePointImage.setVisibility(View.INVISIBLE);
        activeLocationImage.setVisibility(View.VISIBLE);
        stepLeftImage.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("SameParameterValue")
    public final void commitCoins(final int coinCount, CoinBusinessType businessType, CoinCallback coinCallback) {
        // Each request gets a new random UUID, so two commits for the same amount still carry
        // different identifiers.
        AdStatReporter.requestCoin(6, businessType,
                coinCount, ToSdkAd.sDeviceId,
                UUID.randomUUID().toString(), "", coinCallback);
    }

    /**
     * 展示步骤一的安装状态
     */
    public final void showInstallingState(StyleAdEntity adEntity) {
        adActionLayout.setVisibility(View.VISIBLE);
        progressButton.setVisibility(View.INVISIBLE);
        actionText.setText(getString(R.string.to_coin_download_dialog_install_action));
        installLocationImage.setVisibility(View.VISIBLE);
        installPointImage.setVisibility(View.INVISIBLE);
        // The pulsing finger and ripple appear only while the guide-finger config is on; onDestroy
        // stops both and hides their layout.
        if (AdConfigManager.isCoinVideoGuideFingerOn()) {
            if (fingerAnimation == null) {
                // Scales between 1.1 and 0.9 around the view's centre for 500 ms, reversing
                // forever; it is built once and reused on later calls.
                fingerAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                fingerAnimation.setDuration(500);
                fingerAnimation.setRepeatMode(Animation.REVERSE);
                fingerAnimation.setRepeatCount(Animation.INFINITE);
            }
            fingerImage.startAnimation(fingerAnimation);
            ripperView.startRipple();
            fingerLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void reportAdEvent(String actionType, StyleAdEntity adEntity) {
        // The ad type 6 is passed as the string "6", matching the 6 used in commitCoins.
        AdStatReporter.report(actionType,
                StatHelper.createAdStatInfo(String.valueOf(6), adEntity), null);
    }

    /**
     * The coin count is read from currentAd before dismissing, because onDestroy later sets
     * currentAd to null.
     */
    public final void showCompleteDialog(boolean commitCoinSucceeded) {
        // 显示结果弹窗
        AdCompleteDialog.show(getFragmentManager(), currentAd.getCoinCount(), commitCoinSucceeded);
        dismissAllowingStateLoss();
    }

    public interface AdCompletionCallback {
        void onCoinCommitted(ToDownloadAdNew ad);

        void onCoinCommitFailed(ToDownloadAdNew ad);
    }

    // Accessors for the callbacks in app.ad.dialog.
    public static AdController<StyleAdEntity> getAdTask(DownloadAdNewDialog dialog) {
        return dialog.adTask;
    }

    public static void invokeProcessAdStatus(DownloadAdNewDialog dialog, StyleAdEntity entity) {
        dialog.processAdStatus(entity);
    }

    public static void invokeReportAdEvent(DownloadAdNewDialog dialog, String event, StyleAdEntity entity) {
        dialog.reportAdEvent(event, entity);
    }

    public static int getCountdownTicks(DownloadAdNewDialog dialog) {
        return dialog.countdownTicks;
    }

    public static int decrementCountdown(DownloadAdNewDialog dialog) {
        // Post-decrement: with 3 ticks the call returns 3 and leaves 2 in the field, so callers
        // see the value before the tick.
        return dialog.countdownTicks--;
    }

    public static int getCoinCount(DownloadAdNewDialog dialog) {
        return dialog.coinCount;
    }

    public static void invokeCommitCoins(DownloadAdNewDialog dialog, int coin, CoinBusinessType type, CoinCallback callback) {
        dialog.commitCoins(coin, type, callback);
    }

    public static void invokeFinishWithResult(DownloadAdNewDialog dialog, boolean succeeded) {
        dialog.showCompleteDialog(succeeded);
    }

    public static void invokeShowActiveState(DownloadAdNewDialog dialog, StyleAdEntity entity) {
        dialog.showActiveState(entity);
    }

    public static void invokeShowInstallingState(DownloadAdNewDialog dialog, StyleAdEntity entity) {
        dialog.showInstallingState(entity);
    }

    public static ProgressButton getProgressButton(DownloadAdNewDialog dialog) {
        return dialog.progressButton;
    }

    public static LinearLayout getAdActionLayout(DownloadAdNewDialog dialog) {
        return dialog.adActionLayout;
    }
}
