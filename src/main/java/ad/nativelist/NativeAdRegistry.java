/*
 * A private-constructor singleton registry that maps native ads to their listeners, backed by a
 * HashMap.
 */
package ad.nativelist;

import ad.callback.AdCallbackRegistry;

import com.to.tosdk.ad.native_list.ToNativeAd;

import java.util.HashMap;

public class NativeAdRegistry extends AdCallbackRegistry<ToNativeAd, ToNativeAd.NativeAdListener> {

    /**
     * Package-private holder, so only classes in this package reach the instance.
     */
    static final class Holder {
        public static final NativeAdRegistry instance = new NativeAdRegistry();
    }

    private NativeAdRegistry() {
        super(new HashMap<>());
    }

}
