/*
 * Adds coin reward and coin excess events to the registry for coin video ads, reached through one
 * lazily created shared instance.
 */
package ad.coinvideo;

import ad.callback.AdCallbackHolder;
import ad.callback.AdCallbackRegistry;

import com.to.tosdk.ad.coin_video.ToCoinVideoAd;

import java.util.HashMap;

public class CoinVideoAdRegistry extends AdCallbackRegistry<ToCoinVideoAd, ToCoinVideoAd.CoinVideoAdInteractionListener> {
  
  public CoinVideoAdRegistry(CoinVideoAdConfig config) {
    super(new HashMap<>());
  }
  
  public void notifyCoinReward(ToCoinVideoAd ad, int coin, int multiple) {
    AdCallbackHolder<ToCoinVideoAd, ToCoinVideoAd.CoinVideoAdInteractionListener> holder = findHolder(ad);
    if (holder != null) {
      // Unlike the base notifications, this passes the caller's ad rather than the registered one,
      // and logs nothing.
      holder.listener.onCoinReward(ad, coin, multiple);
    }
  }
  
  public void notifyCoinExcess(ToCoinVideoAd ad) {
    AdCallbackHolder<ToCoinVideoAd, ToCoinVideoAd.CoinVideoAdInteractionListener> holder = findHolder(ad);
    if (holder != null) {
      holder.listener.onCoinExcess(ad);
    }
  }
  
  public static final class Holder {
    /**
     * Created when the Holder class is first used, by the class initialization the JVM performs
     * once.
     */
    public static final CoinVideoAdRegistry INSTANCE = new CoinVideoAdRegistry(null);
  }
}
