/*
 * Handles clicks on a download ad's registered views. Landing-page ads open their jump url in a
 * web view, while others start a download. Either path notifies the listener and reports a click.
 */
package ad.download;

import android.text.TextUtils;
import android.view.View;

import app.ad.download.StyleAdController;
import app.common.ClickGuard;

import com.tmsdk.TMSDKContext;
import com.to.base.activity.ToWebViewActivity;

public class DownloadAdClickListener implements View.OnClickListener {
  
  public final DownloadAdImpl downloadAd;
  
  public DownloadAdClickListener(DownloadAdImpl downloadAd) {
    this.downloadAd = downloadAd;
  }
  
  @Override
  public void onClick(View v) {
    // A click that comes too soon after the previous one is ignored entirely.
    if (ClickGuard.isRapidClick()) {
      return;
    }
    if (downloadAd.adEntity == null || downloadAd.adEntity == null) {
      return;
    }
    if (!TextUtils.isEmpty(downloadAd.adEntity.mJumpUrl)) {
      // landing-page ad: open the jump url in the web view
      ((StyleAdController) downloadAd.adController).click(downloadAd.adEntity);
      downloadAd.callbackRegistry.notifyAdClicked(downloadAd);
      downloadAd.reportStat("AD_CLICK");
      ToWebViewActivity.start(TMSDKContext.getApplicationContext(), downloadAd.adEntity.mJumpUrl, downloadAd.adEntity.mMainTitle);
    } else {
      // A click counts only if the controller accepts the download; when download returns false,
      // nothing is reported or notified.
      if (((StyleAdController) downloadAd.adController).download(downloadAd.adEntity)) {
        ((StyleAdController) downloadAd.adController).click(downloadAd.adEntity);
        downloadAd.callbackRegistry.notifyAdClicked(downloadAd);
        downloadAd.reportStat("AD_CLICK");
      }
    }
  }
}
