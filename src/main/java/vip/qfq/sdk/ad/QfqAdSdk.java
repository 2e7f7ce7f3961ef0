/*
 * Static entry point for the SDK. init checks its arguments and passes them to SdkInitializer, and
 * the getters return the manager objects held by ManagerHolder.
 */
package vip.qfq.sdk.ad;

import android.app.Application;

import vip.qfq.sdk.ad.core.ManagerHolder;
import vip.qfq.sdk.ad.core.SdkInitializer;

public final class QfqAdSdk {

    public static void init(Application application,QfqConfig config, QfqInitializeCallback initializeCallback) {
        // A null application or config fails fast with IllegalArgumentException before any
        // initialization; the callback is not checked here.
        if (application == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (config == null) {
            throw new IllegalArgumentException("QfqAdConfig is null");
        }
        SdkInitializer.initialize(application, config,initializeCallback);
    }

    public static QfqAdManager getAdManager() {
        return ManagerHolder.getAdManager();
    }

    public static QfqWidgetManager getWidgetManager(){
        return ManagerHolder.getWidgetManager();
    }

    public static QfqUserManager getUserManager(){
        return ManagerHolder.getUserManager();
    }

    /**
     * 获取弹窗广告管理对象
     */
    public static QfqWidgetExtManager qfqWidgetExtManager(){
        return ManagerHolder.getWidgetExtManager();
    }

    public static void requestPermissionIfNecessary() {
        SdkInitializer.requestPermissionIfNecessary();
    }


}
