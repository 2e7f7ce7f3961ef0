/*
 * Holds the process-wide SDK state and drives startup: init stores the Application and config,
 * initializes MMKV and checks storage permission, then fetchAdConfig requests the ad
 * configuration. A successful response is kept in memory and cached in MMKV under "QFQ_AD_INFO".
 * It is then used to reset ad priority indexes and to start the two ad platform SDKs and the
 * lifecycle hooks. The static initFlag marks a fetch as started or done and is cleared on failure,
 * so checkPermissionAndInit can retry later. Getters return null rather than empty values, and
 * getAdConfig falls back to the MMKV cache when nothing is in memory.
 */
package vip.qfq.sdk.ad.core;

import android.app.Application;
import android.content.Context;

import com.billy.android.loading.Gloading;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;
import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.hook.AppLifecycle;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqUser;
import vip.qfq.sdk.ad.model.request.ConfigRequest;
import vip.qfq.sdk.ad.outer.permission.PermissionCallback;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.AdInfoHelper;
import vip.qfq.sdk.ad.util.AdPriorityCache;
import vip.qfq.sdk.ad.util.StoragePermission;
import vip.qfq.sdk.ad.util.StringUtils;
import vip.qfq.sdk.ad.view.LoadingAdapter;

public class SdkManager {
    private Context appContext;
    private QfqUser user;
    public QfqConfig config;
    private QfqAdConfig.AdConfigModel adConfig;
    /**
     * Shared by every instance; true from the start of a fetch until that fetch fails, so
     * checkPermissionAndInit skips while a fetch is pending or after success.
     */
    private static AtomicBoolean initFlag = new AtomicBoolean(false);

    public static AtomicBoolean getInitFlag() {
        return initFlag;
    }

    public Context getAppContext() {
        return appContext;
    }

    public QfqUser getUser() {
        return user;
    }

    public void setUser(QfqUser user) {
        this.user = user;
    }

    /**
     * Lazily restores the configuration from the JSON that fetchAdConfig cached, and returns null
     * when nothing is cached or the cached JSON has no model. MMKV must already be initialized,
     * which init does.
     */
    public QfqAdConfig.AdConfigModel getAdConfig() {
        if (adConfig == null) {
            synchronized (SdkManager.this) {
                String cachedJson = MMKV.defaultMMKV().decodeString("QFQ_AD_INFO");
                if (!AdHelper.isEmpty(cachedJson)) {
                    Gson gson = new Gson();
                    QfqAdConfig adConfig = gson.fromJson(cachedJson, QfqAdConfig.class);
                    if (adConfig != null && adConfig.getModel() != null) {
                        this.adConfig = adConfig.getModel();
                    }
                }
            }
        }
        return adConfig;
    }

    /**
     * Returns null both when no user is set and when the id is empty, so callers need only a null
     * check.
     */
    public String getUserId() {
        if (user == null || AdHelper.isEmpty(user.getModel().getId())) {
            return null;
        }
        return user.getModel().getId();
    }

    public String getUserToken() {
        if (user == null || user.getExt() == null || AdHelper.isEmpty(user.getExt().getToken())) {
            return null;
        }
        return user.getExt().getToken();
    }

    /**
     * Each of these config getters maps a missing config or an empty value to null.
     */
    public String getAppId() {
        if (config == null || AdHelper.isEmpty(config.getAppId())) {
            return null;
        }
        return config.getAppId();
    }

    public String getAppName() {
        if (config == null || AdHelper.isEmpty(config.getAppName())) {
            return null;
        }
        return config.getAppName();
    }

    public String getAppSecret() {
        if (config == null || AdHelper.isEmpty(config.getAppSecret())) {
            return null;
        }
        return config.getAppSecret();
    }

    public String getAppChannel() {
        if (config == null || AdHelper.isEmpty(config.getAppChannel())) {
            return null;
        }
        return config.getAppChannel();
    }

    private static volatile SdkManager instance = null;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * sdk 初始化
     *
     * @param context
     */
    public void init(Application context, QfqConfig qfqConfig, QfqInitializeCallback qfqInitializeCallback) {
        // Context and config are stored before the permission check, so a later
        // checkPermissionAndInit can use them even when this call fails.
        appContext = context;
        config = qfqConfig;

        MMKV.initialize(context);

        // 判断存储权限
        if (!StoragePermission.hasStoragePermission(context)) {
            // The callback is called directly here, so it must be non-null when permission is
            // missing; initFlag stays false, so a retry remains possible.
            qfqInitializeCallback.onQfqInitFailed("用户授权权限缺失");
            return;
        }
        fetchAdConfig(qfqInitializeCallback);
    }

    /**
     * Retry entry point that needs init to have run first, since it uses appContext. It passes a
     * null callback, so the outcome is reported to no one.
     */
    public void checkPermissionAndInit() {
        if (initFlag.get()) {
            return;
        }
        // 判断存储权限
        if (!StoragePermission.hasStoragePermission(appContext)) {
            PermissionRequester permissionRequester = new PermissionRequester();
            permissionRequester.request(appContext, "", new PermissionCallback() {
                @Override
                public void onGranted() {
                    fetchAdConfig(null);
                }

                // Denial does nothing; initFlag is still false, so the next call asks again.
                @Override
                public void onDenied(List<String> permResultList) {

                }
            });
        } else {
            fetchAdConfig(null);
        }
    }

    /**
     * 获取广告配置并初始化各广告平台SDK
     */
    private void fetchAdConfig(final QfqInitializeCallback initCallback) {
        // Set before the request so a concurrent checkPermissionAndInit does not start a second
        // fetch; both failure paths below clear it.
        initFlag.set(true);

        AdApi.getInstance().init(new ConfigRequest(), new Response.JsonResponseListener() {
            @Override
            public void onResponse(Object jsonData) {
                JSONObject resultObj = (JSONObject) jsonData;
                Gson gson = new Gson();
                QfqAdConfig adConfig = gson.fromJson(resultObj.toString(), QfqAdConfig.class);
                // Only a non-null model with status 0 counts as success; anything else, including
                // a response that parses to null, takes the failure branch.
                if (adConfig != null && adConfig.getModel() != null && adConfig.getStatus() == 0) {
                    // The in-memory model is set here, so getAdConfig returns the fresh config
                    // without reading MMKV.
                    SdkManager.this.adConfig = adConfig.getModel();

                    // 缓存广告信息
                    MMKV.defaultMMKV().encode("QFQ_AD_INFO", resultObj.toString());
                    //初始所有广告优先级的索引
                    AdPriorityCache.resetPriorityIndexes(adConfig.getModel());

                    // init SDK
                    initCsjSdk();
                    // Platform SDKs start only after the priority indexes are reset, and each init
                    // skips its platform when no id is configured for it.
                    initGdtSdk();

                    new ForegroundMonitor().register(appContext);

                    // The cast holds because init stores an Application as appContext.
                    AppLifecycle.init((Application) appContext);
                    Gloading.initDefault(new LoadingAdapter());

                    if (initCallback != null) {
                        initCallback.onQfqInitSucceed();
                    }
                } else {
                    // Clearing the flag lets checkPermissionAndInit try again.
                    initFlag.set(false);
                    if (initCallback != null) {
                        initCallback.onQfqInitFailed("数据返回出错");
                    }
                }
            }
        }, new Response.ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                initFlag.set(false);
                if (initCallback != null) {
                    initCallback.onQfqInitFailed(error.getMessage());
                }
            }
        });
    }


    /**
     * 穿山甲SDK初始化
     */
    private void initCsjSdk() {
        // Reads the id for platform "csj". Config must be non-null, because its app name and debug
        // flag are passed on. Direct downloads are allowed on the Wi-Fi and 3G network states.
        String appId = AdInfoHelper.getPlatformId("csj");
        if (!AdHelper.isEmpty(appId)) {
            TTAdSdk.init(appContext,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(false)
                            .appName(config.getAppName())
                            .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(config.isDebug())
                            .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
                            .supportMultiProcess(false)
                            .build());
        }
    }

    /**
     * 广点通SDK初始化
     */
    private void initGdtSdk() {
        String appId = AdInfoHelper.getPlatformId("gdt");
        // Unlike initCsjSdk, this uses StringUtils.isBlank for the empty check.
        if (!StringUtils.isBlank(appId)) {
            GDTADManager.getInstance().initWith(appContext.getApplicationContext(), appId);
        }
    }

    public String getSdkVersion() {
        return "2.0.2.2-to";
    }
}
