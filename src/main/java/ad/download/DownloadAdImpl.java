/*
 * Wraps an ad entity as a download ad that the host binds to its own views. registerAdInteraction
 * must run first: it registers the listener, builds the controller and attaches the install and
 * click listeners. Those listeners then drive clicks, downloads and installs through that
 * controller. unregisterAdInteraction removes the listener and passes any download still in
 * progress to the install manager.
 */
package ad.download;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import app.ad.model.AdHolder;
import app.sdk.common.stat.AdStatReporter;

import ad.callback.AdCallbackHolder;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.widget.EmptyAdView;

import java.util.List;

public class DownloadAdImpl implements ToDownloadAd {
  public StyleAdEntity adEntity;
  /**
   * Stays null until registerAdInteraction runs; the click and install listeners cast it to the
   * style controller.
   */
  public AdController adController;
  
  /**
   * The shared download registry, through which the click and install listeners reach this ad's
   * listener.
   */
  public DownloadAdRegistry callbackRegistry = DownloadAdRegistry.InstanceHolder.INSTANCE;
  public long createTime;
  /**
   * Built with this ad, so controller events can report stats and notify listeners for it.
   */
  public AdController.AdEventCallback<StyleAdEntity> installListener = new DownloadAdInstallListener(this);
  
  public DownloadAdImpl(AdManager adManager, StyleAdEntity adEntity) {
    this.adEntity = adEntity;
    this.createTime = System.currentTimeMillis();
  }
  
  public final void reportStat(String statName) {
    // Each stat carries the download ad type and this entity.
    AdStatReporter.report(statName, StatHelper.createAdStatInfo(String.valueOf(ToSdkAd.TO_DOWNLOAD_APP_AD), adEntity), null);
  }
  
  @Override
  public String getAdUniqueCode() {
    return adEntity.mUniqueKey + createTime;
  }
  
  @Override
  public String getBtnText() {
    return adEntity.mBtnText;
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
  public void registerAdInteraction(Activity activity, ViewGroup viewGroup, List<View> clickViews, DownloadAdInteractionListener listener) {
    // Without a container or at least one click view, nothing is registered or bound.
    if (viewGroup == null || clickViews == null || clickViews.size() < 1) {
      return;
    }
    DownloadAdRegistry.InstanceHolder.INSTANCE.register(new AdCallbackHolder<>(this, listener));
    adController = new StyleAdController(activity, adEntity, ToSdkAd.TO_DOWNLOAD_APP_AD, false);
    ((StyleAdController) adController).listener = installListener;
    View adView = new EmptyAdView(viewGroup.getContext(), adController, this);
    // The empty view gets zero width and height, so it takes no space in the container.
    adView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    viewGroup.addView(adView);
    DownloadAdClickListener clickListener = new DownloadAdClickListener(this);
    // All click views share one listener instance.
    for (View view : clickViews) {
      view.setOnClickListener(clickListener);
    }
  }
  
  @Override
  public void unregisterAdInteraction() {
    // Removes the holder directly by key, so later registry notifications for this ad are dropped.
    DownloadAdRegistry.InstanceHolder.INSTANCE.holders.remove(getAdUniqueCode());
    if (adController != null) {
      ((StyleAdController) adController).release();
      // hand a still-running download over so it is tracked after unregistering
      if (((StyleAdController) adController).adState == AdState.AD_STATE_DOWNLOADING) {
        // The handed-over record reuses this ad's unique code, the same key that getAdUniqueCode
        // builds.
        AdHolder adHolder = new AdHolder(adEntity, ((StyleAdController) this.adController).adState,
            ToSdkAd.TO_DOWNLOAD_APP_AD, ((StyleAdController) this.adController).getFilePath(),
            ((StyleAdController) this.adController).downloadId,
            adEntity.mUniqueKey + createTime, 0, false);
        AdInstallManager.Holder.INSTANCE.addAd(adHolder);
      }
    }
  }
  
  @Override
  public StyleAdEntity getStyleAdEntity() {
    return adEntity;
  }
}
