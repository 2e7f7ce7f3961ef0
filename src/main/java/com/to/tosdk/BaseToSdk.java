/*
 * Runs the base SDK setup in a fixed order: an optional logcat writer, storing the application for
 * later lookups, screen metrics, a persisted first-init timestamp, activity tracking through
 * lifecycle callbacks, the stat reporter's key and endpoint, the device-fingerprint service, and
 * an ad config fetch. Most steps write into static fields or singletons of other classes, which
 * later code reads. The stat reporter is started only at the very end, after its key and base URL
 * have been assigned.
 */
package com.to.tosdk;

import app.common.ShowCountUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.ad.turingid.TuringIdFetchThread;
import app.activity.ActivityStack;
import app.common.ClickGuard;
import app.common.LogManager;
import app.common.ScreenMetrics;
import app.common.SharedPrefsHelper;
import sdk.core.base.config.AdConfig;
import ads.config.AdConfigManager;
import app.sdk.common.stat.AdStatReporter;

import com.tencent.turingfd.sdk.base.TuringFdConfig;
import com.tencent.turingfd.sdk.base.TuringFdService;
import com.to.base.common.TLog;

public class BaseToSdk {

    /**
     * Expects a non-null application and config; ToSdk.init checks both, and a non-empty appKey,
     * before calling here. A repeated call registers another set of lifecycle callbacks and
     * fetches config again, but the log writer and the stored first-init time are created only
     * once.
     */
    public static void init(Application application, ToSdkConfig config) {
        // The if below reads this flag, so it has to be assigned first.
        TLog.IS_SHOW_LOG = config.logEnable;

        // 打印log
        if (TLog.IS_SHOW_LOG) {
            // The LogManager and its writer are each created lazily behind a null check, so a
            // second init does not start a second writer thread.
            if (LogManager.instance == null) {
                LogManager.instance = new LogManager(application);
            }
            LogManager logManager = LogManager.instance;
            if (logManager.writer == null) {
                // The writer is an inner-class instance bound to this LogManager, labelled with
                // the process id as a string and writing under LogManager.logDir.
                logManager.writer = logManager.new LogcatWriter(String.valueOf(logManager.pid), LogManager.logDir);
                logManager.writer.start();
            }
        }

        TLog.i("ToSdk", "BaseToSdk init start");

        // 获得上下文以及必要的变量初始化
        ActivityStack.SingletonHolder.instance.application = application;

        // 初始化屏幕信息
        ScreenMetrics.init(application);
        TLog.i("ToSdk", "DrawUtils init end");

        // 记录初始化时间
        ShowCountUtils.firstInitTime = SharedPrefsHelper.open("sp_name_sdk").readLong("sp_key_first_init_time");
        // A stored value of zero or less means no earlier init was recorded, so the current time
        // is saved. Later launches read that value back and skip the write; e.g. a first launch
        // stores 1000, and the next launch reads 1000 and leaves it unchanged.
        if (ShowCountUtils.firstInitTime <= 0L) {
            ShowCountUtils.firstInitTime = System.currentTimeMillis();
            SharedPrefsHelper.open("sp_name_sdk").edit()
                    .putLong("sp_key_first_init_time", ShowCountUtils.firstInitTime).apply();
        }
        TLog.i("ToSdk", "SdkHelper init end");

        // 注册全局生命周期监听器
        registerActivityLifecycleCallbacks(application);
        TLog.i("ToSdk", "registerActivityLifecycleCallbacks init end");

        // The key and base URL must be set before AdStatReporter.init runs at the end of this
        // method.
        AdStatReporter.appKey = config.appKey;
        AdStatReporter.baseUrl = config.useTestServer
                ? "aHR0cHM6Ly90ZXN0LnN0YXQuYWRzLnRvcG9uZWdhbWVzLm1vYmkv"
                : "aHR0cHM6Ly9zdGF0LmFkcy50b3BvbmVnYW1lcy5tb2JpLw==";
        // 初始化生成图灵id的线程
        // ANDROID_ID 为空或为部分设备共用的固定值时，改用备用标识
        String androidId = ClickGuard.getAndroidId(ActivityStack.getApplication());
        // The chosen device identifier is passed as the channel, so the fingerprint id becomes
        // identifier + "#" + appKey.
        initTuring(application, config.appKey,
                TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                        ? ClickGuard.getDeviceId(ActivityStack.getApplication())
                        : androidId);
        TLog.i("ToSdk", "initTuring init end");

        // 广告配置初始化
        initConfig();
        TLog.i("ToSdk", "initConfig init end");

        // Called last, so the key and base URL assigned above are already in place when it starts.
        AdStatReporter.init();

        TLog.i("ToSdk", "BaseToSdk init end");
    }

    /**
     * Initialises the config manager and then starts a fetch; the success callback does nothing
     * with the response.
     */
    public static void initConfig() {
        AdConfigManager.init();
        AdConfigManager.fetchConfig(new AdConfigManager.ConfigCallback() {
            @Override
            public void onConfigSuccess(AdConfig response) {
            }
        });
    }

    /**
     * 图灵
     */
    public static void initTuring(Context context, String appKey, String channel) {
        TLog.d("TuringFdHelper", "initTuring", appKey, channel);
        // Joins channel and appKey with '#': for example, channel "abc" and key "k1" give
        // "abc#k1". The appKey is also attached as metadata.
        String id = channel + "#" + appKey;
        final TuringFdConfig config = TuringFdConfig.newBuilder(context, id)
                .metaData(appKey)
                .build();

        // The service is initialised with this config before the fetch thread starts.
        TuringFdService.init(config);
        new TuringIdFetchThread(context).start();
    }

    /**
     * Each call registers one callback set that mirrors activity state into the ActivityStack
     * singleton. Activities are added on create and removed on destroy, and added on start and
     * removed on stop. Resume, pause and save-state events are ignored.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.SingletonHolder.instance.addCreatedActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityStack.SingletonHolder.instance.addStartedActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityStack.SingletonHolder.instance.removeStartedActivity(activity);
                // The boolean result is not used here.
                ActivityStack.SingletonHolder.instance.hasStartedActivity();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.SingletonHolder.instance.removeCreatedActivity(activity);
            }
        });
    }
}
