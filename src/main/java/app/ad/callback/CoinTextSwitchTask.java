/*
 * Runnable that sets the download activity's reward switcher to a generated line, then posts
 * itself again on that switcher. The line joins a random entry of ClickGuard.phonePrefixes, four
 * asterisks, a random number from randomInt(1000, 9999) and a coin total.
 */
package app.ad.callback;

import com.to.tosdk.FlavorConfig;
import com.to.tosdk.activity.view.ToCoinDownloadAdActivity;

import app.common.ClickGuard;
import app.util.StringUtils;

public class CoinTextSwitchTask implements Runnable {
    public final ToCoinDownloadAdActivity activity;

    public CoinTextSwitchTask(ToCoinDownloadAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The total is the sum of the three step coin counts times the number of download ads. For
        // example, counts 10, 20 and 30 with 2 ads give 120.
        ToCoinDownloadAdActivity.getRewardSwitcher(activity).setText(
                ClickGuard.phonePrefixes[ClickGuard.randomInt(0, ClickGuard.phonePrefixes.length - 1)] +
                        "****" + ClickGuard.randomInt(1000, 9999) + String.format(StringUtils.newBuilder("已获取%d").append(FlavorConfig.sCoinText).toString(), (ToCoinDownloadAdActivity.getCoinCounts(activity).get(0)
                        + ToCoinDownloadAdActivity.getCoinCounts(activity).get(1) + ToCoinDownloadAdActivity.getCoinCounts(activity).get(2)) * ToCoinDownloadAdActivity.downloadAds.size()));
        // Reschedule itself every two seconds
        try {
            // Any exception from posting is swallowed, so a failure ends the loop quietly instead
            // of propagating.
            ToCoinDownloadAdActivity.getRewardSwitcher(activity).postDelayed(this, 2000);
        } catch (Exception ignored) {
        }
    }
}
