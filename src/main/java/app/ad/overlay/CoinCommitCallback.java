/*
 * Handles the server answer to a coin claim made from a CoinBottomAdView. On failure it retries
 * the claim with itself as callback while the view's pending count is above zero, decrementing the
 * count each time. Once the count reaches zero it shows a network toast. On success it parses the
 * body as JSON. Code -1 reports excess to the coin manager and marks the view as over the limit.
 * Any other code toasts and reports the reward taken from the rewards list.
 */
package app.ad.overlay;

import app.util.StringUtils;
import app.sdk.common.stat.CoinCallback;

import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.widget.CoinBottomAdView;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinCommitCallback implements CoinCallback {

    public final CoinBottomAdView adView;

    public CoinCommitCallback(CoinBottomAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onFailure(String reason) {
        TLog.i("test_config", StringUtils.concatStr("commit coin onFailure:" , reason));
        // With a pending count of 2, the first two failures each retry (the count goes 2, 1, 0),
        // and the third failure shows the toast.
        if (CoinBottomAdView.getPendingCount(this.adView) > 0) {
            // Retries request the same (second) reward entry as the tap, the toast and the notification.
            int reward = CoinBottomAdView.getRewards(this.adView).get(1);
            CoinBottomAdView.requestCoinFor(this.adView, reward, CoinBusinessType.VIDEO_COIN, this);
            CoinBottomAdView.decrementPendingCount(this.adView);
            TLog.i("test_config", "视频金币重试请求");
        } else {
            TLog.i("test_config", "视频金币重试次数用完");
            ToastUtils.show("领取失败，请检查网络");
        }
    }

    @Override
    public void onSuccess(Object data) {
        String content = (String) data;
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt returns 0 when "code" is absent, so a body without a code is treated as a
            // successful claim.
            if (jsonObject.optInt("code") == -1) {
                CoinBottomAdView.getCoinManager(this.adView).notifyCoinExcess(CoinBottomAdView.getAd(this.adView));
                ToastUtils.show("今天" + FlavorConfig.sCoinText + "已领取完，请明天再来");
                CoinBottomAdView.getCoinText(this.adView).setText("领取超额");
                CoinBottomAdView.getCoinView(this.adView).setSelected(false);
            } else {
                ToastUtils.show(String.format("成功领取%d" + FlavorConfig.sCoinText,
                        CoinBottomAdView.getRewards(this.adView).get(1)));
                CoinBottomAdView.getCoinManager(this.adView).notifyCoinReward(
                    CoinBottomAdView.getAd(this.adView),
                    1,
                    CoinBottomAdView.getRewards(this.adView).get(1)
                );
            }
        } catch (JSONException e) {
            // A body that is not a JSON object skips both branches, so there is no toast or
            // notification, only the log below.
            e.printStackTrace();
        }
        TLog.i("test_config", StringUtils.concatStr("commit coin onSuccess:" , content));
    }

}
