/*
 * Receives download and install events from the style controller for one download ad. It turns
 * each event into stat reports, a registry call for the host's listener and calls to the global
 * listeners. Registry calls do nothing once the ad is unregistered, but the global listeners are
 * still notified.
 */
package ad.download;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;

import com.tmsdk.module.ad.StyleAdEntity;

public class DownloadAdInstallListener implements AdController.AdEventCallback<StyleAdEntity> {
  
  public final DownloadAdImpl downloadAd;
  
  public DownloadAdInstallListener(DownloadAdImpl downloadAd) {
    this.downloadAd = downloadAd;
  }
  /**
   * A package that is already downloaded goes straight to install, skipping the download.
   */
  @Override
  public void onApkExists(StyleAdEntity adEntity) {
    ((StyleAdController) downloadAd.adController).install(adEntity);
    downloadAd.reportStat("AD_APP_INSTALL_START");
  }
  
  @Override
  public void onAlreadyInstalled(StyleAdEntity adEntity) {
    
    ((StyleAdController) downloadAd.adController).open(adEntity);
    downloadAd.reportStat("AD_APP_ACTIVE");
    downloadAd.callbackRegistry.notifyAdActivated(downloadAd);
  }
  
  /**
   * After installation the app is opened and tracked at once, so both installed and active are
   * reported.
   */
  @Override
  public void onInstalled(StyleAdEntity adEntity) {
    downloadAd.callbackRegistry.notifyAdInstalled(downloadAd);
    GlobalAdListeners.notifyInstalled(downloadAd);
    downloadAd.reportStat("AD_APP_INSTALLED");
    
    ((StyleAdController) downloadAd.adController).open(adEntity);
    downloadAd.reportStat("AD_APP_ACTIVE");
    ((StyleAdController) downloadAd.adController).onTrackEvent(adEntity);
  }
  
  /**
   * Progress and failures go only to the global listeners, not to the registered listener.
   */
  @Override
  public void onDownloadProgress(long dlId, StyleAdEntity adEntity, float progress) {
    GlobalAdListeners.notifyDownloadProgress(dlId, progress, downloadAd);
  }
  
  @Override
  public void onDownloadStart(long dlId, StyleAdEntity adEntity) {
    downloadAd.reportStat("AD_APP_DOWNLOAD_START");
    downloadAd.callbackRegistry.notifyDownloadStarted(downloadAd, dlId);
    GlobalAdListeners.notifyDownloadStarted(dlId, downloadAd);
  }
  
  @Override
  public void onDownloadFail(long dlId, StyleAdEntity adEntity) {
    GlobalAdListeners.notifyDownloadFailed(dlId, downloadAd);
  }
  
  @Override
  public void onDownloadFinish(long dlId, StyleAdEntity adEntity, String filePath) {
    downloadAd.callbackRegistry.notifyDownloadFinished(downloadAd, filePath, dlId);
    GlobalAdListeners.notifyDownloadFinished(dlId, downloadAd, filePath);
    // Success is reported before install, so the install-start stat follows it, as in onApkExists.
    downloadAd.reportStat("AD_APP_DOWNLOAD_SUCCEED");
    
    ((StyleAdController) downloadAd.adController).install(adEntity);
    downloadAd.reportStat("AD_APP_INSTALL_START");
  }
}
