/*
 * Reacts once to a coin-video ad being activated. It hides the center ad, marks the guide and
 * bottom views as activated, and then grants coins. When the activity needs a server commit, it
 * sends a VIDEO_INSTALL coin request answered by CoinCommitCallback; otherwise it shows the toast
 * and reports the reward directly. App-type ads are also reported as active and passed to the coin
 * manager.
 */
package app.ad.callback;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

import ad.coinvideo.CoinVideoAdRegistry;

/**
 * 广告激活回调
 */
public class CoinVideoActivityCallback implements ToCoinVideoAdActivity.AdActivatedListener {

    /**
     * Set before any side effect and never reset here, so one instance grants coins at most once.
     */
    public boolean handled;
    public final ToCoinVideoAdActivity activity;

    public CoinVideoActivityCallback(ToCoinVideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivated() {
        // With no current ad there is nothing to reward; handled stays false, so a later call can
        // still proceed.
        if (ToCoinVideoAdActivity.currentAd == null) {
            return;
        }
        if (handled) {
            return;
        }
        handled = true;
        // Each view is optional and checked for null before use.
        if (ToCoinVideoAdActivity.getCenterAdView(activity) != null) {
            ToCoinVideoAdActivity.getCenterAdView(activity).hideAd();
            ToCoinVideoAdActivity.setVideoReady(activity, false);
        }
        if (ToCoinVideoAdActivity.getAdGuideView(activity) != null) {
            ToCoinVideoAdActivity.getAdGuideView(activity).markActivated();
        }
        if (ToCoinVideoAdActivity.getCoinBottomAdView(activity) != null) {
            ToCoinVideoAdActivity.getCoinBottomAdView(activity).showActivated();
        }
        if (ToCoinVideoAdActivity.isNeedCommitCoin(activity)) {
            ToCoinVideoAdActivity.requestCoinFor(activity, ToCoinVideoAdActivity.getCoinCounts(activity).get(0), CoinBusinessType.VIDEO_INSTALL, new CoinCommitCallback(this));
        } else {
            activity.showCoinToast();
            // The direct reward takes index 0 of the coin counts for app ads and index 1 for other
            // types, while the commit path always sends index 0.
            CoinVideoAdRegistry.Holder.INSTANCE.notifyCoinReward(
                ToCoinVideoAdActivity.currentAd, 0,
                ToCoinVideoAdActivity.currentAd.getStyleAdEntity().mAdType == StyleAdEntity.AD_TYPE.APP ?
                    ToCoinVideoAdActivity.getCoinCounts(activity).get(0) :
                    ToCoinVideoAdActivity.getCoinCounts(activity).get(1));
        }
        // Only app-type ads are reported as AD_APP_ACTIVE and forwarded to the coin manager.
        if (ToCoinVideoAdActivity.currentAd != null && ToCoinVideoAdActivity.currentAd.getStyleAdEntity().mAdType == StyleAdEntity.AD_TYPE.APP) {
            activity.reportAdStat(ToCoinVideoAdActivity.currentAd.getStyleAdEntity(), "AD_APP_ACTIVE", activity.getAdPosition());
            ToCoinVideoAdActivity.getCoinManager(activity).notifyAdActivated(ToCoinVideoAdActivity.currentAd);
        }
    }
}
