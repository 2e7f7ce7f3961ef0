/*
 * Reports the install of the ad's app once. Package broadcasts for other apps are ignored. For a
 * match it notifies the ad manager, stats and listener and sets the state to INSTALLED, so later
 * broadcasts for the same package do nothing.
 */
package app.ad.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.ad.AdState;

public class PackageInstalledReceiver extends BroadcastReceiver {

    public final StyleAdController adController;
    public final StyleAdEntity entity;

    public PackageInstalledReceiver(StyleAdController adController, StyleAdEntity entity) {
        this.adController = adController;
        this.entity = entity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.d("ToSdkAd", "应用广告安装成功上报");

        Uri data = intent.getData();
        // The data URI has the form package:<name>, so the scheme-specific part is the bare
        // package name.
        String pkgName = data.getSchemeSpecificPart();
        if (pkgName.equals(entity.mPkgName)
                && adController.adState.ordinal() < AdState.AD_STATE_INSTALLED.ordinal()) {
            adController.adManager.onAdAppInstall(entity);
            adController.statsManager.recordInstallFinish(adController.position);
            if (adController.listener != null) {
                adController.listener.onInstalled(entity);
            }
            adController.adState = AdState.AD_STATE_INSTALLED;
        }
    }
}
