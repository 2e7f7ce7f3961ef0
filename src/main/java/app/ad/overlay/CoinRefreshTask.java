/*
 * Runnable that calls the CoinBottomAdView's startCountdown when it runs, so the countdown can be
 * scheduled for later.
 */
package app.ad.overlay;

import com.to.tosdk.widget.CoinBottomAdView;

public class CoinRefreshTask implements Runnable {

    public final CoinBottomAdView adView;

    public CoinRefreshTask(CoinBottomAdView adView) {
        this.adView = adView;
    }


    @Override
    public void run() {
        CoinBottomAdView.startCountdown(this.adView);
    }

}
