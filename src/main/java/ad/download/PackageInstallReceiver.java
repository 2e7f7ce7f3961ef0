/*
 * Reacts to a package-install broadcast by finding the ad whose package name matches, first in the
 * manager's ads list, then in activatedAds. An ad in the downloaded state is reported as
 * installed, moved to the installed state and re-sorted. If its tag is "1" it is also reported
 * active and removed from the manager.
 */
package ad.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.to.base.common.TLog;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.widget.ReserveAdGuideView;

import app.ad.model.AdHolder;
import app.ad.model.AdItem;

public class PackageInstallReceiver extends BroadcastReceiver {
    public final AdInstallManager manager;

    public PackageInstallReceiver(AdInstallManager manager) {
        this.manager = manager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.d("ToSdkAd", "应用广告安装成功上报");
        // The package name is the scheme-specific part of the intent data; for example,
        // package:com.example.app gives com.example.app.
        String pkg = intent.getData().getSchemeSpecificPart();

        AdItem installedAd = null;
        for (AdItem ad : manager.ads) {
            // 检测包名是否记录一致
            if (pkg.equals(ad.getPkgName())) {
                installedAd = ad;
                break;
            }
        }

        // 找到的广告未下载成功, 且不是当前引导的广告时, 不处理
        if (installedAd != null) {
            // An ad found in the ads list that is not tagged as downloaded, and is not the one the
            // guide view currently shows, ends handling here, so activatedAds is never searched.
            if (((AdHolder)installedAd).tag != "1"
                    && ReserveAdGuideView.currentAdHash != installedAd.getStyleAdEntity().hashCode()) {
                return;
            }
        }

        // ads中找不到时, 检查激活的广告列表
        if (installedAd == null) {
            // Reached only when the ads list had no match; the first package-name match wins.
            for (AdItem ad : manager.activatedAds) {
                if (pkg.equals(ad.getPkgName())) {
                    installedAd = ad;
                    break;
                }
            }
        }
        // Only ads in the downloaded state go on, so a repeated broadcast for an ad already set to
        // installed does nothing.
        if (installedAd != null && ((AdHolder) installedAd).state == AdState.AD_STATE_DOWNLOADED) {
            manager.adManager.onAdAppInstall(installedAd.getStyleAdEntity());
            manager.statCollector.recordInstallFinish(((AdHolder) installedAd).position);
            //Dispatch install event
            GlobalAdListeners.notifyInstalled(installedAd);
            ((AdHolder) installedAd).state = AdState.AD_STATE_INSTALLED;
            ((AdHolder) installedAd).updateAndSort();
            manager.reportStat(installedAd.getStyleAdEntity(), ((AdHolder) installedAd).tag, "AD_APP_INSTALLED", ((AdHolder) installedAd).position);
            // 广告安装成功后, 进行APP激活
            if (((AdHolder) installedAd).tag == "1") {
                manager.statCollector.recordActive(((AdHolder) installedAd).position);
                manager.adManager.onAdAppActive(installedAd.getStyleAdEntity());
                manager.reportStat(installedAd.getStyleAdEntity(), ((AdHolder) installedAd).tag, "AD_APP_ACTIVE", ((AdHolder) installedAd).position);
                // 删除已安装的广告
                manager.removeAd(installedAd);
            }
        }
    }
}
