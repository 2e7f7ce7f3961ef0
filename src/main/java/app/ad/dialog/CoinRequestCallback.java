/*
 * Handles the result of a coin commit for a download ad dialog. A failure retries the commit with
 * the same coin count and APP_OPEN business type, passing this same object as the callback, until
 * the dialog's countdown runs out; then it shows a toast and finishes the dialog as failed. A
 * success parses the JSON reply, notifies listeners and finishes the dialog as succeeded or failed
 * depending on its code. Every listener call uses the static currentAd and completionCallback of
 * DownloadAdNewDialog.
 */
package app.ad.dialog;

import ad.callback.AdCallbackHolder;
import app.sdk.common.stat.CoinCallback;
import app.util.StringUtils;
import coin.download.ad.list.AdCommitListener;
import coin.download.list.NewDownloadRewardHandler;

import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.ad.download_list_new.ToDownloadListAdNew;
import com.to.tosdk.dialog.DownloadAdNewDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币请求回调类
 * <p>
 * 处理金币领取的成功和失败回调
 *
 */
public class CoinRequestCallback implements CoinCallback {
    public final DownloadAdNewDialog dialog;

    public CoinRequestCallback(DownloadAdNewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(String msg) {
        TLog.i("test_config", StringUtils.concatStr("commit coin onFailure:", msg));
        // 如果失败则继续尝试请求
        if (DownloadAdNewDialog.getCountdownTicks(dialog) > 0) {
            // 再次请求
            DownloadAdNewDialog.
                    invokeCommitCoins(
                            dialog,
                            DownloadAdNewDialog.getCoinCount(dialog),
                            CoinBusinessType.APP_OPEN, this);
            DownloadAdNewDialog.decrementCountdown(dialog);

            TLog.i("test_config", "视频激活重试请求");
        } else {
            TLog.i("test_config", "视频激活重试次数用完");
            ToastUtils.show("领取失败，请检查网络");
            DownloadAdNewDialog.invokeFinishWithResult(dialog, false);
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a JSON String; any other type throws ClassCastException, which the
        // catch below does not handle.
        String json = (String) result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when the code is missing or not numeric, so such a reply takes the
            // reward branch.
            int code = jsonObject.optInt("code");
            if (code == -1) {   // 超过最大数量限制
                AdCallbackHolder<ToDownloadAdNew, ToDownloadListAdNew.DownloadListNewListener> holder =
                        NewDownloadRewardHandler.Holder.instance.findHolder(DownloadAdNewDialog.currentAd);
                if (holder != null) {
                    holder.listener.onCoinExcess(DownloadAdNewDialog.currentAd);
                }
                if (DownloadAdNewDialog.completionCallback != null) {
                    ((AdCommitListener) DownloadAdNewDialog.completionCallback)
                            .onCoinCommitFailed(DownloadAdNewDialog.currentAd);
                }
                DownloadAdNewDialog.invokeFinishWithResult(dialog, false);
            } else {  // 奖励金币
                if (DownloadAdNewDialog.completionCallback != null) {
                    ((AdCommitListener) DownloadAdNewDialog.completionCallback)
                            .onCoinCommitted(DownloadAdNewDialog.currentAd);
                }
                // Coins are rewarded after completionCallback hears of the commit and before the
                // dialog finishes.
                NewDownloadRewardHandler.Holder.instance
                        .rewardCoins(DownloadAdNewDialog.currentAd, 0, DownloadAdNewDialog.getCoinCount(dialog));
                DownloadAdNewDialog.invokeFinishWithResult(dialog, true);
            }
        } catch (JSONException e) {
            // On a parse error the dialog finishes as failed, as when the request fails.
            e.printStackTrace();
            DownloadAdNewDialog.invokeFinishWithResult(dialog, false);
        }
        // Logged after the try block, so both parsed and unparseable replies are recorded.
        TLog.i("test_config", StringUtils.concatStr("commit coin onSuccess:", json));
    }
}
