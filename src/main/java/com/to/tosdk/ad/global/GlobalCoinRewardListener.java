/*
 * Global sink for coin-reward and coin-limit events from any ad type; both callbacks carry the
 * partner-granted amount and the actual amount.
 */
package com.to.tosdk.ad.global;

import com.to.tosdk.ad.ToBaseAd;

/**
 * 全局的下载激励广告奖励回调
 */
public interface GlobalCoinRewardListener {

    void onCoinReward(ToBaseAd ad, int coinAmount, int actualCoinAmount);

    void onCoinExcess(ToBaseAd ad, int coinAmount, int actualCoinAmount);
}
