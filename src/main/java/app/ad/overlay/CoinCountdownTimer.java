/*
 * Drives a CoinBottomAdView's coin text during a countdown. Each tick writes the remaining whole
 * seconds as 0:SS. On finish it shows the claim prompt, restarts the overlay animation and enables
 * the coin view.
 */
package app.ad.overlay;

import app.util.StringUtils;

import com.to.tosdk.widget.CoinBottomAdView;

public class CoinCountdownTimer extends PausableCountDownTimer {

    public final CoinBottomAdView adView;

    public CoinCountdownTimer(CoinBottomAdView adView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.adView = adView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are rounded down, so 4999 ms left shows 0:04.
        long interval = millisUntilFinished / 1000;
        CoinBottomAdView.getCoinText(this.adView).setText(
                StringUtils.newBuilder("0:").append(String.format("%02d", interval)).toString()
        );
    }

    @Override
    public void onFinish() {
        CoinBottomAdView.getCoinText(this.adView).setText("点击领取");
        CoinBottomAdView.restartOverlayAnimation(this.adView);

        CoinBottomAdView.getCoinView(this.adView).setEnabled(true);
    }

}
