/*
 * Ad-module singleton that, once initialised, loads each ad format and wraps the raw entities in
 * the public ad interfaces. init proceeds only in the app's main process, copies config values
 * into static fields and initialises the underlying ad SDK. Its result, stored in sIsInitSucc,
 * gates every load method; when it is false, a load reports the failure to the listener instead.
 * Each load method builds an AdLoader.AdLoadListener that converts the returned StyleAdEntity list
 * into the matching wrapper, then calls loadAd with an ad type constant and a requested count.
 */
package com.to.tosdk;

import app.common.ShowCountUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import app.ad.loader.AdLoader;
import ad.coinvideo.CoinVideoAdImpl;
import ad.download.DownloadAdImpl;
import coin.download.ad.DownloadAdListAd;
import coin.download.list.NewDownloadAd;
import coin.download.list.NewDownloadListAd;
import app.ad.filter.AdSizeSorter;
import ad.download.AdInstallManager;
import ad.download.GlobalAdListeners;
import ad.nativelist.NativeAd;
import app.ad.reward.RewardVideoAdImpl;
import app.ad.stats.AdStatCollector;
import app.ad.floating.FloatingButtonManager;
import app.common.ClickGuard;

import com.tmsdk.AbsTMSConfig;
import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.to.base.common.TLog;
import com.to.tosdk.ad.ToAdListener;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list.ToDownListAd;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.ad.download_list_new.ToDownloadListAdNew;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.ad.native_list.ToNativeAd;
import com.to.tosdk.ad.video.ToRewardVideoAd;
import com.to.tosdk.download.GlobalDownloadListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class ToSdkAd {

    public static final String TAG = "ToSdkAd";
    public static final String TAG_CURRENT = "ToSdk_current";

    /**
     * Written by init and setDeviceId and read elsewhere; sIsInitSucc stays false until the
     * underlying SDK init returns true.
     */
    public static boolean sIsTestServer = false;
    public static String sDeviceId = "";
    public static boolean sIsInitSucc = false;
    public static boolean sCoinTransfer = false;

    /**
     * Source-retention marker with no members; the int constants below are the ad type ids passed
     * to AdLoader.loadAd.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToAdType {

    }

    public static final int TO_REWARD_VIDEO_AD = 1; // 激励视频广告
    public static final int TO_DOWNLOAD_APP_AD = 2; // 应用下载广告信息
    // 金币
    public static final int TO_COIN_VIDEO_AD = 3;
    public static final int TO_COIN_DOWNLOAD_AD = 4;
    public static final int TO_COIN_DOWNLOAD_AD_NEW = 6;
    /**
     * Used by loadNativeListAd; 4 and 6 are the type ids of the older and newer download-list
     * requests.
     */
    public static final int TO_NATIVE_DOWNLOAD_AD = 5;

    @DrawableRes
    public static int sCoinIconRes;

    /**
     * The class loader creates INSTANCE once, on the first call to getInstance.
     */
    private static final class Singleton {
        private static final ToSdkAd INSTANCE = new ToSdkAd();
    }

    private ToSdkAd() {

    }

    public static ToSdkAd getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 判断是否在主进程
     * @param application 应用程序
     * @return 是否在主进程
     */
    private boolean isMain(Application application) {
        // Finds this process's name by matching its pid in the running-process list and compares
        // it with the package name. If the list is null or the pid is not found, the name stays
        // empty and the result is false.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
            if(processName.equals(application.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing outside the main process or with a null config. The static fields are set
     * before the SDK init, so its server-address callback can already read sIsTestServer.
     */
    public void init(Application application, ToSdkConfig config) {
        if(!isMain(application)) {
            TLog.e(TAG, "初始化失败，非主进程");
            return;
        }
        if (config == null) {
            return;
        }
        sIsTestServer = config.useTestServer;
        sDeviceId = config.deviceId;
        sCoinIconRes = config.coinIconRes;
        sCoinTransfer = config.coinTransfer;

        // The resource default is loaded first and replaced only by a non-empty coinText, so a
        // null or empty value keeps the resource string.
        FlavorConfig.initRes(application);

        if(!TextUtils.isEmpty(config.coinText)) {
            FlavorConfig.sCoinText = config.coinText;
        }

        TMSDKContext.setTMSDKLogEnable(config.logEnable);

        // The anonymous config chooses the test or production host from sIsTestServer each time it
        // is asked.
        sIsInitSucc = TMSDKContext.init(application, new AbsTMSConfig() {
            @Override
            public String getServerAddress() {
                if (sIsTestServer) {
                    return "mazutest.3g.qq.com";
                } else {
                    return "mazu.3g.qq.com";
                }
            }
        });

        // On failure nothing after this point runs: AdLoader, the install receivers and the
        // floating button are never set up, and every load method reports the error.
        if (!sIsInitSucc) {
            TLog.e(TAG, "ToSdk初始化失败");
            return;
        }

        AdLoader.init(config.useTestServer);

        // The coin product id is recorded only when the manager is available; otherwise
        // ShowCountUtils.coinProductId keeps its earlier value.
        CoinManager manager = ManagerCreator.getManager(CoinManager.class);
        if (manager != null) {
            ShowCountUtils.coinProductId = String.valueOf(manager.GetCoinProductId());
        }

        // 取一次实例以创建统计收集器
        AdStatCollector statCollector = AdStatCollector.StatCollectorHolder.INSTANCE;

        // Install receivers and floating-button lifecycle tracking are registered on the
        // application only after a successful SDK init.
        AdInstallManager.Holder.INSTANCE.registerReceivers(application);

        FloatingButtonManager.SingletonHolder.INSTANCE.registerLifecycle(application);
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(final ToAdListener<ToRewardVideoAd> listener) {
        // Every loader repeats this guard: before a successful init, the listener gets the fixed
        // error text and no request is sent.
        if (!sIsInitSucc) {
            TLog.e(TAG , "ToSdk初始化失败");
            if (listener != null) {
                listener.onError("ToSdk初始化失败");
            }
            return;
        }
        AdLoader.AdLoadListener adLoadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onGetAdSucc(AdManager adManager, List<StyleAdEntity> ads) {
                // Only the first entity is wrapped, matching the count of 1 requested below.
                listener.onAdLoaded(new RewardVideoAdImpl(adManager, ads.get(0)));
            }

            @Override
            public void onGetAdFail(String msg) {
                listener.onError(msg);
            }
        };
        AdLoader.loadAd(TO_REWARD_VIDEO_AD, adLoadListener, 1);
    }

    /**
     * 加载下载广告
     */
    public void loadDownloadAd(final ToAdListener<ToDownloadAd> listener) {
        if (!sIsInitSucc) {
            TLog.e(TAG, "ToSdk初始化失败");
            if (listener != null) {
                listener.onError("ToSdk初始化失败");
            }
            return;
        }
        AdLoader.AdLoadListener adLoadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onGetAdSucc(AdManager adManager, List<StyleAdEntity> ads) {
                if (listener != null) {
                    // Same flow as the reward video loader, except that both callbacks check the
                    // listener for null.
                    listener.onAdLoaded(new DownloadAdImpl(adManager, ads.get(0)));
                }
            }

            @Override
            public void onGetAdFail(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        };
        AdLoader.loadAd(TO_DOWNLOAD_APP_AD, adLoadListener, 1);
    }

    /**
     * 加载应用下载广告列表
     */
    public void loadDownloadListAd(final ToAdListener<ToDownListAd> listener) {
        if (!sIsInitSucc) {
            TLog.e(TAG, "ToSdk初始化失败");
            if (listener != null) {
                listener.onError("ToSdk初始化失败");
            }
            return;
        }
        AdLoader.AdLoadListener adLoadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onGetAdSucc(AdManager adManager, List<StyleAdEntity> ads) {
                if (listener != null) {
                    List<ToDownloadAd> downloadAdList = new ArrayList<>();
                    // At most four entities are wrapped, matching the count of 4 requested below;
                    // six returned ads give a list of four, and two give a list of two.
                    for (int i = 0; i < Math.min(ads.size(), 4); i++) {
                        downloadAdList.add(new DownloadAdImpl(adManager, ads.get(i)));
                    }
                    listener.onAdLoaded(new DownloadAdListAd(downloadAdList));
                }
            }

            @Override
            public void onGetAdFail(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        };
        AdLoader.loadAd(TO_COIN_DOWNLOAD_AD, adLoadListener, 4);
    }

    /**
     * 加载应用下载广告列表
     */
    public void loadDownloadListAdNew(final ToAdListener<ToDownloadListAdNew> listener, int adNum) {
        if (!sIsInitSucc) {
            TLog.e(TAG, "ToSdk初始化失败");
            if (listener != null) {
                listener.onError("ToSdk初始化失败");
            }
            return;
        }
        // A count of zero or less returns with no callback. Larger counts are capped at 10, so 15
        // becomes 10 and 3 stays 3.
        if (adNum <= 0) return;
        final int finalAdNum = Math.min(10, adNum);
        AdLoader.AdLoadListener adLoadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onGetAdSucc(AdManager adManager, List<StyleAdEntity> ads) {
                if (listener != null) {
                    List<ToDownloadAdNew> downloadAdList = new ArrayList<>();
                    // Trims the result to finalAdNum in case more entities come back; these
                    // wrappers take only the entity, not the AdManager.
                    for (int i = 0; i < Math.min(ads.size(), finalAdNum); i++) {
                        downloadAdList.add(new NewDownloadAd(ads.get(i)));
                    }
                    listener.onAdLoaded(new NewDownloadListAd(downloadAdList));
                }
            }

            @Override
            public void onGetAdFail(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        };
        // The only request in this class that passes an AdSizeSorter as an extra argument to
        // loadAd.
        AdLoader.loadAd(TO_COIN_DOWNLOAD_AD_NEW, adLoadListener, finalAdNum, new AdSizeSorter());
    }

    /**
     * 加载金币激励视频广告
     */
    public void loadCoinVideoAd(final ToAdListener<ToCoinVideoAd> listener) {
        if (!sIsInitSucc) {
            TLog.e(TAG, "ToSdk初始化失败");
            if (listener != null) {
                listener.onError("ToSdk初始化失败");
            }
            return;
        }
        AdLoader.AdLoadListener adLoadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onGetAdSucc(AdManager adManager, List<StyleAdEntity> ads) {
                // Wraps only the first entity, like the reward video loader.
                listener.onAdLoaded(new CoinVideoAdImpl(adManager, ads.get(0)));
            }

            @Override
            public void onGetAdFail(String msg) {
                listener.onError(msg);
            }
        };
        AdLoader.loadAd(TO_COIN_VIDEO_AD, adLoadListener, 1);
    }



    /**
     * 加载原生列表广告
     */
    public void loadNativeListAd(final ToAdListener<List<ToNativeAd>> listener) {
        if (!sIsInitSucc) {
            TLog.e(TAG, "ToSdk初始化失败");

            if (listener != null) {
                listener.onError("ToSdk初始化失败");
            }
            return;
        }
        AdLoader.AdLoadListener adLoadListener = new AdLoader.AdLoadListener() {
            @Override
            public void onGetAdSucc(AdManager adManager, List<StyleAdEntity> ads) {
                if (listener != null) {
                    List<ToNativeAd> nativeAds = new ArrayList<>();
                    // Wraps every returned entity with no cap here; the request below asks for 10.
                    for(StyleAdEntity adEntity : ads) {
                        nativeAds.add(new NativeAd(adManager, adEntity));
                    }
                    listener.onAdLoaded(nativeAds);
                }
            }

            @Override
            public void onGetAdFail(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        };
        AdLoader.loadAd(TO_NATIVE_DOWNLOAD_AD, adLoadListener, 10);
    }

    /**
     * 添加下载广告的进度等监听
     */
    public void addGlobalDownloadListener(GlobalDownloadListener listener) {
        GlobalAdListeners.addDownloadListener(listener);
    }

    /**
     * 移除下载广告的进度等监听
     */
    public void removeGlobalDownloadListener(GlobalDownloadListener listener) {
        GlobalAdListeners.removeDownloadListener(listener);
    }

    /**
     * 添加金币激励视频广告的监听
     */
    public void addGlobalCoinListener(GlobalCoinRewardListener listener) {
        // Coin listeners are added to the shared list directly, while download listeners go
        // through GlobalAdListeners' add and remove methods.
        GlobalAdListeners.coinRewardListeners.add(listener);
    }

    /**
     * 移除金币激励视频广告的监听
     */
    public void removeGlobalCoinListener(GlobalCoinRewardListener listener) {
        GlobalAdListeners.coinRewardListeners.remove(listener);
    }

    /**
     * A null or empty id is logged and ignored, so any existing sDeviceId is kept; a non-empty id
     * feeds needTransferCoin.
     */
    public void setDeviceId(String id) {
        if(TextUtils.isEmpty(id)) {
            TLog.e(TAG, "user id 为空");
            return;
        }

        sDeviceId = id;
    }

    /**
     * Empties both global lists at once, dropping all coin and download listeners.
     */
    public void clearGlobalListener() {
        GlobalAdListeners.coinRewardListeners.clear();
        GlobalAdListeners.downloadListeners.clear();
    }

    /**
     * 直接安装一个apk
     * @param path apk的路径
     */
    @Deprecated
    public void installApkByPath(String path) {
        ClickGuard.installApkWithResult(TMSDKContext.getApplicationContext(), path);
    }

    /**
     * Both floating-button calls go to the same singleton, whose lifecycle tracking init
     * registers.
     */
    public void showFloatingButton(Activity activity, int x, int y) {
        FloatingButtonManager.SingletonHolder.INSTANCE.addButton(activity, x, y);
    }

    public void hideFloatingButton(Activity activity) {
        FloatingButtonManager.SingletonHolder.INSTANCE.hideButton(activity);
    }

    public boolean needTransferCoin() {
        // True only when coin transfer is on and a device id has been set, either from config or
        // through setDeviceId; coinTransfer true with an empty id gives false.
        return sCoinTransfer && !TextUtils.isEmpty(sDeviceId);
    }

    @Deprecated
    public void downloadRewardAd(Activity activity, ToRewardVideoAd toAd) {
    }
}
