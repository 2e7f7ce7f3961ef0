// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): makes ads from the request; their files (icon,
// video, APK, page) are served by the local server at TOSDK_AD_BASE_URL (default http://127.0.0.1:SERVER_PORT/tosdk/).
// Odd numbered ads of a request are download (APP) ads, even ones landing-page (H5) ads; their APKs
// are of three sizes in turn (app.apk, app-large.apk, app-small.apk). Logs each report.
package com.tmsdk.module.ad;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    private static final String[] APKS = {"app.apk", "app-large.apk", "app-small.apk"};
    private static int serial;

    public Map<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, long timeoutMs) {
        String base = System.getProperty("TOSDK_AD_BASE_URL",
                "http://127.0.0.1:" + System.getProperty("SERVER_PORT", "80") + "/tosdk/");
        Map<AdConfig, List<StyleAdEntity>> result = new HashMap<>();
        for (AdConfig config : configs) {
            List<StyleAdEntity> ads = new ArrayList<>();
            int count = config.params == null ? 1 : config.params.getInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
            for (int i = 0; i < count; i++) {
                int n = next();
                StyleAdEntity ad = new StyleAdEntity();
                ad.mAdType = i % 2 == 0 ? StyleAdEntity.AD_TYPE.APP : StyleAdEntity.AD_TYPE.H5;
                ad.mUniqueKey = config.positionId + "-" + n;
                ad.mMainTitle = "Ad " + n;
                ad.mSubTitle = "Ad " + n + " for position " + config.positionId;
                ad.mIconUrl = base + "icon.png";
                ad.mPkgName = "com.example.ad" + n;
                ad.mJumpUrl = ad.mAdType == StyleAdEntity.AD_TYPE.H5 ? base + "page.html" : "";
                ad.mDownloadUrl = base + APKS[n % APKS.length];
                ad.mVideoUrl = base + "video.mp4";
                ad.mBtnText = ad.mAdType == StyleAdEntity.AD_TYPE.H5 ? "Open" : "Download";
                ad.mTaskType = config.positionId;
                ads.add(ad);
            }
            result.put(config, ads);
        }
        return result;
    }

    private static synchronized int next() {
        return ++serial;
    }

    public void onAdDisplay(StyleAdEntity ad) {
        log("display", ad);
    }

    public void onAdClick(StyleAdEntity ad) {
        log("click", ad);
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
        log("download start", ad);
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String apkPath) {
        log("download succeed " + apkPath, ad);
    }

    public void onAdAppInstall(StyleAdEntity ad) {
        log("install", ad);
    }

    public void onAdAppActive(StyleAdEntity ad) {
        log("active", ad);
    }

    private static void log(String event, StyleAdEntity ad) {
        Log.i("TMSDK", event + " " + (ad == null ? null : ad.mUniqueKey));
    }
}
