/*
 * Maps download ads to the listener given when they were shown, and forwards coin rewards and
 * coin-excess notices to that listener. Both methods do nothing for an ad that was never
 * registered.
 */
package coin.download.ad;

import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list.ToDownListAd;

import java.util.HashMap;

import ad.callback.AdCallbackHolder;
import ad.callback.AdCallbackRegistry;

/**
 * 下载广告奖励发起类<br/>
 */

public class DownloadAdRewardHandler extends AdCallbackRegistry<ToDownloadAd, ToDownListAd.DownloadListAdInteractionListener> {
    /** 构造器 */
    public DownloadAdRewardHandler(DownloadAdScope downloadAdScope) {
        // The scope argument is not stored; entries live in a fresh HashMap.
        super(new HashMap<>());
    }

    /** 执行金币发放 */
    public void rewardCoins(ToDownloadAd toDownloadAd, int coin, int coinTotal) {
        AdCallbackHolder<ToDownloadAd, ToDownListAd.DownloadListAdInteractionListener> holder = findHolder(toDownloadAd);
        if (holder != null) {
            holder.listener.onCoinReward(toDownloadAd, coin, coinTotal);
        }
    }

    /** 金币数额超过规定值 */
    public void notifyCoinExcess(ToDownloadAd toDownloadAd) {
        AdCallbackHolder<ToDownloadAd, ToDownListAd.DownloadListAdInteractionListener> holder = findHolder(toDownloadAd);
        if (holder != null) {
            holder.listener.onCoinExcess(toDownloadAd);
        }
    }

    /**
     * The single shared instance that DownloadAdListAd registers ads with.
     */
    public static final class Holder {
        public static final DownloadAdRewardHandler instance = new DownloadAdRewardHandler(null);
    }
}
