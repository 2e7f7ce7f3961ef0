/*
 * Shared registry for download ad listeners, backed by a hash map and created once through the
 * holder class.
 */
package ad.download;

import ad.callback.AdCallbackRegistry;

import com.to.tosdk.ad.download.ToDownloadAd;

import java.util.HashMap;

public class DownloadAdRegistry extends AdCallbackRegistry<ToDownloadAd, ToDownloadAd.DownloadAdInteractionListener> {
  public DownloadAdRegistry(DownloadAdConfig config) {
    super(new HashMap<>());
  }
  
  public static final class InstanceHolder {
    public static final DownloadAdRegistry INSTANCE = new DownloadAdRegistry(null);
  }
}
