/*
 * Keeps a map from ad unique code to callback holder and forwards ad events to the matching
 * listener. A holder must be registered before its events arrive. Each notify method looks the
 * holder up by the incoming ad's code, calls the listener with the registered ad, then logs.
 * Events for an ad that was never registered, or has been unregistered, are dropped silently.
 */
package ad.callback;

import app.util.StringUtils;

import com.to.base.common.TLog;
import com.to.tosdk.ad.ToBaseAd;

import java.util.Map;

public abstract class AdCallbackRegistry<Ad extends ToBaseAd, Callback extends ToBaseAd.BaseAdInteractionListener> {
  /**
   * The subclass constructor supplies this map, and register keys each entry by the ad's unique
   * code.
   */
  public Map<String, AdCallbackHolder<Ad, Callback>> holders;
  
  public AdCallbackRegistry(Map<String, AdCallbackHolder<Ad, Callback>> holders) {
    this.holders = holders;
  }
  
  public void register(AdCallbackHolder<Ad, Callback> holder) {
    TLog.d("ToSdkAd", StringUtils.newBuilder("注册广告-广告hashCode:").append(holder.ad.getAdUniqueCode()).toString());
    // A second holder whose ad has the same unique code replaces the first, so only the latest
    // listener is notified.
    this.holders.put(holder.ad.getAdUniqueCode(), holder);
  }
  
  public void notifyAdActivated(Ad ad) {
    AdCallbackHolder<Ad, Callback> holder = findHolder(ad);
    if (holder != null) {
      // The listener receives the registered ad instance, not the argument, though both have the
      // same unique code.
      holder.listener.onAdActivated(holder.ad);
      TLog.d("ToSdkAd", StringUtils.newBuilder("广告激活回调广告key:").append(ad.getAdUniqueCode()).toString());
    }
  }
  
  public void notifyAdClicked(Ad ad) {
    AdCallbackHolder<Ad, Callback> holder = findHolder(ad);
    if (holder != null) {
      holder.listener.onAdClicked(holder.ad);
      TLog.d("ToSdkAd", StringUtils.newBuilder("广告点击回调-广告key:").append(ad.getAdUniqueCode()).toString());
    }
  }
  
  public void notifyAdInstalled(Ad ad) {
    AdCallbackHolder<Ad, Callback> holder = findHolder(ad);
    if (holder != null) {
      holder.listener.onInstalled(holder.ad);
      TLog.d("ToSdkAd", StringUtils.newBuilder("广告安装完成回调-广告key:").append(ad.getAdUniqueCode()).toString());
    }
  }
  
  public void notifyAdShown(Ad ad) {
    AdCallbackHolder<Ad, Callback> holder = findHolder(ad);
    if (holder != null) {
      holder.listener.onAdShown(holder.ad);
      TLog.d("ToSdkAd", StringUtils.newBuilder("广告展示回调-广告key:").append(ad.getAdUniqueCode()).toString());
    }
  }
  
  public void unregister(Ad ad) {
    this.holders.remove(ad.getAdUniqueCode());
  }
  
  /**
   * Scans every holder and compares its ad's code with the given ad's code. It returns null for a
   * null ad or when nothing matches, and every notify method treats null as nothing to do.
   */
  public AdCallbackHolder<Ad, Callback> findHolder(Ad ad) {
    if (ad == null) return null;
    for (String t : this.holders.keySet()) {
      AdCallbackHolder<Ad, Callback> holder = this.holders.get(t);
      if (holder.ad.getAdUniqueCode().equals(ad.getAdUniqueCode()))
        return holder;  
    } 
    return null;
  }
  
  public void notifyDownloadStarted(Ad ad, long downloadId) {
    AdCallbackHolder<Ad, Callback> holder = findHolder(ad);
    if (holder != null) {
      holder.listener.onAdDownloadStarted(holder.ad, downloadId);
      TLog.d("ToSdkAd", StringUtils.newBuilder("广告下载开始回调-广告key:").append(ad.getAdUniqueCode()).toString());
    } 
  }
  
  public void notifyDownloadFinished(Ad ad, String filePath, long downloadId) {
    AdCallbackHolder<Ad, Callback> holder = findHolder(ad);
    if (holder != null) {
      holder.listener.onDownloadFinished(holder.ad, filePath, downloadId);
      TLog.d("ToSdkAd", StringUtils.newBuilder("广告下载完成回调-广告key:").append(ad.getAdUniqueCode()).toString());
    } 
  }
}
