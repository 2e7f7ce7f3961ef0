/*
 * Holds one instance of each of the four SDK manager implementations, all made when the class
 * loads, and hands out the same object on every call.
 */
package vip.qfq.sdk.ad.core;

import vip.qfq.sdk.ad.QfqAdManager;
import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.QfqWidgetExtManager;
import vip.qfq.sdk.ad.QfqWidgetManager;
import vip.qfq.sdk.ad.impl.AdManagerImpl;
import vip.qfq.sdk.ad.impl.ExtPopWindowManager;
import vip.qfq.sdk.ad.impl.PopWindowManager;
import vip.qfq.sdk.ad.impl.UserManagerImpl;

//SDK管理类的对象实例
public class ManagerHolder {
    /**
     * These fields are static and final, so every getter returns a single instance shared by the
     * whole process; they are built in the order they are declared.
     */
    private static final QfqAdManager adManager = new AdManagerImpl();
    private static final QfqUserManager userManager = new UserManagerImpl();
    private static final QfqWidgetManager widgetManager = new PopWindowManager();
    private static final QfqWidgetExtManager widgetExtManager = new ExtPopWindowManager();


    /**
     * 获取广告管理类，用于创建广告加载器
     */
    public static QfqAdManager getAdManager() {

        return adManager;
    }


    public static QfqUserManager getUserManager() {
        return userManager;
    }

    public static QfqWidgetManager getWidgetManager() {
        return widgetManager;
    }

    public static QfqWidgetExtManager getWidgetExtManager() {
        return widgetExtManager;
    }

}
