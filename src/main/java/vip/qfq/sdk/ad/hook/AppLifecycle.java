package vip.qfq.sdk.ad.hook;

import android.app.Application;

/**
 * The SDK's hook on the application it was started with; nothing in the SDK reads it back.
 */
public class AppLifecycle {
    /**
     * Does nothing, and the application is not kept.
     */
    public static void init(Application app) {
    }
}
