package vip.qfq.sdk.ad.model.res;

import org.json.JSONObject;

import vip.qfq.sdk.ad.model.QfqBaseInfo;

/**
 * Answer of reward and deduct: model.coin is the amount changed, ext.coin the new balance.
 */
public class QfqCoinChange extends QfqBaseInfo {
    /**
     * Null when the answer carries no model.
     */
    private CoinModel model;

    public CoinModel getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject) {
        return null;
    }

    public class CoinModel {
        /**
         * Amount of this change only; the balance after it is ext.coin.
         */
        private int coin;

        public int getCoin() {
            return coin;
        }
    }
}
