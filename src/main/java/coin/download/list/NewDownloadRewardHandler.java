/*
 * Maps new-style download ads to the listener registered in NewDownloadListAd.showAd and forwards
 * coin rewards to it; an unregistered ad gets no callback.
 */
package coin.download.list;

import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.ad.download_list_new.ToDownloadListAdNew;

import java.util.HashMap;

import ad.callback.AdCallbackHolder;
import ad.callback.AdCallbackRegistry;

/**
 * 下载广告奖励发起类<br/>
 */

public class NewDownloadRewardHandler extends AdCallbackRegistry<ToDownloadAdNew, ToDownloadListAdNew.DownloadListNewListener> {
    /** 构造器 */
    public NewDownloadRewardHandler(DownloadListScope downloadListScope) {
        // The scope argument is not stored; entries are kept in a fresh HashMap.
        super(new HashMap<>());
    }

    /** 执行金币发放 */
    public void rewardCoins(ToDownloadAdNew toDownloadAdNew, int coin, int coinTotal) {
        AdCallbackHolder<ToDownloadAdNew, ToDownloadListAdNew.DownloadListNewListener> holder = findHolder(toDownloadAdNew);
        if (holder != null) {
            holder.listener.onCoinReward(toDownloadAdNew, coin, coinTotal);
        }
    }


    /**
     * The single shared instance used for both registration and reward lookups.
     */
    public static final class Holder {
        public static final NewDownloadRewardHandler instance = new NewDownloadRewardHandler(null);
    }
}
