/*
 * Handles the two buttons of the dialog that asks the viewer to stay on a coin-video ad. Confirm
 * resumes the player and logs a positive stat. Cancel logs a negative stat, sends onAdClose to the
 * ad's registered interaction listener and finishes the activity. Both ignore taps that ClickGuard
 * reports as rapid.
 */
package app.ad.callback;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.dialog.VideoAdRetainDialog;

import ad.callback.AdCallbackHolder;
import ad.coinvideo.CoinVideoAdRegistry;
import app.common.ClickGuard;

/**
 * 挽留弹窗按钮事件回调
 */
public class RetainDialogListener implements VideoAdRetainDialog.RetainListener {

    public final ToCoinVideoAdActivity activity;

    public RetainDialogListener(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetainConfirm() {
        // Rapid repeat taps are dropped, so the stat and the resume do not run twice.
        if (ClickGuard.isRapidClick()) return;
        
        if (ToCoinVideoAdActivity.getVideoPlayer(activity) != null) {
            ToCoinVideoAdActivity.getVideoPlayer(activity).resume();
        }
        activity.reportAdStat(ToCoinVideoAdActivity.currentAd.getStyleAdEntity(), "AD_CLICK_RETAIN_POSITIVE", 3);
    }

    @Override
    public void onRetainCancel() {
        if (ClickGuard.isRapidClick()) return;
        
        activity.reportAdStat(ToCoinVideoAdActivity.currentAd.getStyleAdEntity(), "AD_CLICK_RETAIN_NEGATIVE", 3);
        
        ToCoinVideoAd coinVideoAd = ToCoinVideoAdActivity.currentAd;
        // The registry lookup can return null; then no close event is sent and only the activity
        // finishes.
        AdCallbackHolder holder = CoinVideoAdRegistry.Holder.INSTANCE.findHolder(coinVideoAd);
        
        if (holder != null) {
            ((ToCoinVideoAd.CoinVideoAdInteractionListener) holder.listener).onAdClose(coinVideoAd);
        }
        activity.finish();
    }
}
