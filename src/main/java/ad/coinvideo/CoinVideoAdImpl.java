/*
 * Wraps an ad entity as a coin video ad and exposes the entity's fields. It launches the video
 * screen only after registering the caller's listener, so later reward and playback events can
 * reach it.
 */
package ad.coinvideo;

import android.app.Activity;
import android.text.TextUtils;

import ad.callback.AdCallbackHolder;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;

public class CoinVideoAdImpl implements ToCoinVideoAd {
  public StyleAdEntity adEntity;
  public long createTime;
  
  public CoinVideoAdImpl(AdManager adManager, StyleAdEntity adEntity) {
    this.adEntity = adEntity;
    this.createTime = System.currentTimeMillis();
  }
  
  @Override
  public StyleAdEntity getStyleAdEntity() {
    return adEntity;
  }
  
  @Override
  public String getAdUniqueCode() {
    // Appending the creation time in milliseconds separates wrappers of one entity made at
    // different times; for example, key "k" at 123 gives "k123".
    return adEntity.mUniqueKey + createTime;
  }
  
  @Override
  public String getIconUrl() {
    return adEntity.mIconUrl;
  }
  
  @Override
  public String getPkgName() {
    return adEntity.mPkgName;
  }
  
  @Override
  public String getSubTitle() {
    return adEntity.mSubTitle;
  }
  
  @Override
  public String getTitle() {
    return adEntity.mMainTitle;
  }
  
  @Override
  public boolean isDownloadAd() {
    // True when the jump url is null or empty, meaning the ad has no landing page.
    return TextUtils.isEmpty(adEntity.mJumpUrl);
  }
  
  @Override
  public void showCoinVideoAd(Activity activity, CoinVideoAdInteractionListener listener, int[] coins) {
    // With fewer than two coin values it logs an error and returns before registering, so no
    // listener is kept.
    if (coins.length < 2) {
      TLog.e("ToSdkAd", "请输入正确的金币参数");
      return;
    }
    AdCallbackHolder<ToCoinVideoAd, CoinVideoAdInteractionListener> holder = new AdCallbackHolder<>(this, listener);
    // Registering first lets callbacks raised by the started activity find this ad's listener.
    CoinVideoAdRegistry.Holder.INSTANCE.register(holder);
    ToCoinVideoAdActivity.start(activity, ToSdkAd.TO_COIN_VIDEO_AD, this, coins);
  }
}
