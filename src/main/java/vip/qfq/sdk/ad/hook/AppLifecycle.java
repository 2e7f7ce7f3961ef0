package vip.qfq.sdk.ad.hook;

import android.app.Application;

/**
 * Holds the application the SDK was started with.
 */
public class AppLifecycle {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
