/*
 * Handles the server reply to a coin commit for the first reward step, which uses index 0 of the
 * coin counts and is sent as APP_DOWNLOAD. The callback reaches its fragment through the
 * FragmentAdListener that created it. A failure is resent with this same callback while the
 * fragment's first countdown is above zero. A JSON code of -1 marks step one as exceeded and
 * relabels its action and coin text. Any other code shows a success toast and grants the coins
 * through the ad manager.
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

public class DownloadCoinCallback implements CoinCallback {
    /**
     * Listener that made this callback; only its fragment field is used, for every counter, label
     * and manager lookup.
     */
    public final FragmentAdListener adListener;

    public DownloadCoinCallback(FragmentAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onFailure(String error) {
        TLog.i("test_config", StringUtils.concatStr("commit coin failed:", error));
        // Retry the commit while attempts remain
        if (ToCoinAdFragment.getCountdown1(adListener.fragment) > 0) {
            // Decrementing before the resend means a countdown of 3 allows three resends before
            // the "no more retries" branch.
            ToCoinAdFragment.decrementCountdown1(adListener.fragment);
            ToCoinAdFragment.requestCoinFor(adListener.fragment, ToCoinAdFragment.getCoinCounts(adListener.fragment).get(0), CoinBusinessType.APP_DOWNLOAD, this);
            TLog.i("test_config", "下载安装重试");
        } else {
            TLog.i("test_config", "下载安装重试次数用完");
            ToastUtils.show("领取失败，请检查网络");
        }
    }

    @Override
    public void onSuccess(Object data) {
        String response = (String) data;
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // A missing or non-numeric "code" reads as 0 and counts as success.
            final int code = jsonObject.optInt("code");
            if (code == -1) {
                ToCoinAdFragment.getAdManager(adListener.fragment).notifyCoinExcess(ToCoinAdFragment.getDownloadAd(adListener.fragment));
                ToastUtils.show("今天" + FlavorConfig.sCoinText + "已领取完，请明天再来");
                ToCoinAdFragment.getStep1ActionText(adListener.fragment).setText("领取超额");
                ToCoinAdFragment.getCoinText1(adListener.fragment).setText("领取超额");
                ToCoinAdFragment.setStep1Exceeded(adListener.fragment, true);
            } else {
                ToastUtils.show(String.format("成功领取%d" + FlavorConfig.sCoinText, ToCoinAdFragment.getCoinCounts(adListener.fragment).get(0)));
                ToCoinAdFragment.getAdManager(adListener.fragment).rewardCoins(ToCoinAdFragment.getDownloadAd(adListener.fragment), 0, ToCoinAdFragment.getCoinCounts(adListener.fragment).get(0));
            }
        } catch (JSONException e) {
            // Unparsable replies are only printed, with no toast, grant or retry.
            e.printStackTrace();
        }
        // The reply is logged whether it parsed or not.
        TLog.i("test_config", StringUtils.concatStr("commit coin onSuccess:", response));
    }
}
