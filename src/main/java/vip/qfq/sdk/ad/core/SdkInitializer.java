/*
 * Starts the SDK only in the app's main process, found by matching the current process's name
 * against the package name.
 */
package vip.qfq.sdk.ad.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;

/**
 * 初始化SDK
 */

public class SdkInitializer {

    /**
     * SDK 初始化
     */
    public static void initialize(Application application, QfqConfig config, QfqInitializeCallback callback) {
        //只在主进程中执行
        if (isMainProcess(application)) {
            SdkManager.getInstance().init(application, config, callback);
        }
    }


    /**
     * Walks the running processes to find the current pid, and returns true only if its process
     * name equals the package name. A pid missing from the list gives false.
     */
    public static boolean isMainProcess(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return application.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    /**
     * Passes straight to SdkManager, which does the permission check and the init.
     */
    public static void requestPermissionIfNecessary() {
        SdkManager.getInstance().checkPermissionAndInit();
    }



}
