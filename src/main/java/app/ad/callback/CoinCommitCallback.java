/*
 * Handles the server's reply to a coin-commit request made for an activated coin-video ad. On
 * failure it sends the same request again, with itself as callback, while the activity's play
 * count is above zero, and lowers that count after each resend; once the count reaches zero it
 * shows a network toast. On success it parses the reply as JSON. Code -1 leads to the daily-limit
 * notice and a registry excess notification, and any other code shows the coin toast and reports
 * the first coin count as the reward.
 */
package app.ad.callback;

import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;

import ad.coinvideo.CoinVideoAdRegistry;
import app.sdk.common.stat.CoinCallback;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交金币请求回调
 */
public class CoinCommitCallback implements CoinCallback {

    /**
     * Owning activation callback; its activity field supplies the play count, coin counts and
     * views used here.
     */
    public final CoinVideoActivityCallback callback;

    public CoinCommitCallback(CoinVideoActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String msg) {
        TLog.i("test_config", StringUtils.concatStr("commit coin onFailure:", msg));
        // 仍有重试次数时重新提交
        if (ToCoinVideoAdActivity.getPlayCount(callback.activity) > 0) {
            // Passing this same instance means a later failure re-enters onFailure and uses up
            // another retry; a count of 2 gives two resends before the toast.
            ToCoinVideoAdActivity.requestCoinFor(callback.activity, ToCoinVideoAdActivity.getCoinCounts(callback.activity).get(0), CoinBusinessType.VIDEO_INSTALL, this);
            ToCoinVideoAdActivity.decrementPlayCount(callback.activity);
            TLog.i("test_config", "视频激活重试请求");
        } else {
            TLog.i("test_config", "视频激活重试次数用完");
            ToastUtils.show("领取失败，请检查网络");
        }
    }

    @Override
    public void onSuccess(Object coin) {
        // The cast assumes the success payload is the String response body.
        final String response = (String) coin;
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code") == -1) {
                // 视频金币上限
                CoinVideoAdRegistry.Holder.INSTANCE.notifyCoinExcess(ToCoinVideoAdActivity.currentAd);
                callback.activity.showDailyLimitReached();
            } else {
                callback.activity.showCoinToast();
                // 视频奖励
                CoinVideoAdRegistry.Holder.INSTANCE.notifyCoinReward(ToCoinVideoAdActivity.currentAd, 0, ToCoinVideoAdActivity.getCoinCounts(callback.activity).get(0));
            }
        } catch (JSONException e) {
            // A malformed body skips both branches, so neither reward nor limit is reported, but
            // the log line below still runs.
            e.printStackTrace();
        }
        TLog.i("test_config", StringUtils.concatStr("commit coin onSuccess:", response));
    }
}
