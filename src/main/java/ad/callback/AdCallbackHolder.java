/*
 * Pairs an ad with the listener that receives its callbacks, as stored in the registries.
 */
package ad.callback;

import com.to.tosdk.ad.ToBaseAd;

public class AdCallbackHolder<AD extends ToBaseAd, Callback extends ToBaseAd.BaseAdInteractionListener> {
  public Callback listener;
  public AD ad;
  
  public AdCallbackHolder(AD ad, Callback listener) {
    this.listener = listener;
    this.ad = ad;
  }
}
