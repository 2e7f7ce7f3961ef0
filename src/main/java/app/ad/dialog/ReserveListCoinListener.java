/*
 * Refreshes the reserve ad list dialog for the given ad on any global coin event, treating a
 * reward and an excess alike; the coin amounts passed in are not used.
 */
package app.ad.dialog;

import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.dialog.ReserveAdListDialog;

/**
 * 预约广告列表金币监听器
 *
 */
public class ReserveListCoinListener implements GlobalCoinRewardListener {
    public final ReserveAdListDialog dialog;

    public ReserveListCoinListener(ReserveAdListDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onCoinReward(ToBaseAd ad, int toCoin, int reserveCoin) {
        ReserveAdListDialog.refreshDialog(dialog, ad);
    }

    @Override
    public void onCoinExcess(ToBaseAd ad, int toCoin, int reserveCoin) {
        ReserveAdListDialog.refreshDialog(dialog, ad);
    }
}
