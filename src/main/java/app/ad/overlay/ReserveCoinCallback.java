/*
 * Handles the server answer to a coin claim made from a ReserveAdGuideView. A failure only shows a
 * network toast and does not retry. On success the body is parsed as JSON. Code -1 means the daily
 * limit is reached: each global coin listener gets onCoinExcess and the view shows its limit
 * message. Any other code shows the reward toast and notifies a type-0 reward with the holder's
 * coin count.
 */
package app.ad.overlay;

import app.util.StringUtils;
import ad.download.GlobalAdListeners;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;
import app.sdk.common.stat.CoinCallback;

import com.to.base.common.TLog;
import com.to.base.common.ToastUtils;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.widget.ReserveAdGuideView;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveCoinCallback implements CoinCallback {

    public final ReserveAdGuideView guideView;

    public ReserveCoinCallback(ReserveAdGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onFailure(String reason) {
        ToastUtils.show("领取失败，请检查网络");
    }

    @Override
    public void onSuccess(Object data) {
        String content = (String) data;
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing code reads as 0, so such a body counts as success.
            if (jsonObject.optInt("code") == -1) {
                AdItem adItem = ReserveAdGuideView.getAdData(this.guideView);
                // The guide view's ad data must be an AdHolder, or this cast throws.
                int coinCount = ((AdHolder) ReserveAdGuideView.getAdData(this.guideView)).coinCount;
                // Every registered coin listener gets type 0 and the holder's coin count.
                for (GlobalCoinRewardListener l : GlobalAdListeners.coinRewardListeners) {
                    l.onCoinExcess(adItem, 0, coinCount);
                }
                this.guideView.showDailyLimitReached();
            } else {
                this.guideView.showRewardToast();
                GlobalAdListeners.notifyCoinReward(
                        ReserveAdGuideView.getAdData(this.guideView),
                        0,
                        ((AdHolder) ReserveAdGuideView.getAdData(this.guideView)).coinCount
                );
            }
        } catch (JSONException e) {
            // Bodies that are not JSON skip both branches and are only logged below.
            e.printStackTrace();
        }
        TLog.i("test_config", StringUtils.concatStr("commit coin onSuccess:" , content));
    }

}
