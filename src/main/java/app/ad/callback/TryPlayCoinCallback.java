/*
 * Handles the server reply to a coin commit for the third reward step, which uses index 2 of the
 * coin counts and is sent as APP_TRY_PLAY. A failure is resent with this same callback while the
 * fragment's third countdown is above zero, and ends in a toast once it is zero. A JSON code of -1
 * marks step three as exceeded and relabels its coin and action text. Any other code shows a
 * success toast and grants the coins through the ad manager.
 */
package app.ad.callback;

import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.activity.view.ToCoinAdFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.common.stat.CoinCallback;
import app.util.StringUtils;

public class TryPlayCoinCallback implements CoinCallback {
    /**
     * Fragment supplying the third countdown, coin counts, download ad, ad manager and step-three
     * labels.
     */
    public final ToCoinAdFragment fragment;

    public TryPlayCoinCallback(ToCoinAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String error) {
        TLog.i("test_config", StringUtils.concatStr("commit coin failed:", error));
        // Retry the commit while attempts remain
        if (ToCoinAdFragment.getCountdown3(fragment) > 0) {
            // The decrement comes first, so a countdown of 1 allows exactly one resend.
            ToCoinAdFragment.decrementCountdown3(fragment);
            ToCoinAdFragment.requestCoinFor(fragment, ToCoinAdFragment.getCoinCounts(fragment).get(2), CoinBusinessType.APP_TRY_PLAY, this);
            TLog.i("test_config", "下载试玩重试");
        } else {
            TLog.i("test_config", "下载试玩重试次数用完");
            ToastUtils.show("领取失败，请检查网络");
        }
    }

    @Override
    public void onSuccess(Object data) {
        String response = (String) data;
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // Missing or non-numeric codes read as 0 and fall to the success branch.
            final int code = jsonObject.optInt("code");
            if (code == -1) {
                ToCoinAdFragment.getAdManager(fragment).notifyCoinExcess(ToCoinAdFragment.getDownloadAd(fragment));
                ToastUtils.show("今天" + FlavorConfig.sCoinText + "已领取完，请明天再来");
                ToCoinAdFragment.getCoinText3(fragment).setText("领取超额");
                ToCoinAdFragment.getStep3ActionText(fragment).setText("领取超额");
                ToCoinAdFragment.setStep3Exceeded(fragment, true);
            } else {
                ToastUtils.show(String.format("成功领取%d" + FlavorConfig.sCoinText, ToCoinAdFragment.getCoinCounts(fragment).get(2)));
                ToCoinAdFragment.getAdManager(fragment).rewardCoins(ToCoinAdFragment.getDownloadAd(fragment), 2, ToCoinAdFragment.getCoinCounts(fragment).get(2));
            }
        } catch (JSONException e) {
            // A reply that is not JSON is only printed: no grant, toast or retry.
            e.printStackTrace();
        }
        TLog.i("test_config", StringUtils.concatStr("commit coin onSuccess:", response));
    }
}
