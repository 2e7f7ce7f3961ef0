// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): keeps the application context; no network.
package com.tmsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * init stores the context getApplicationContext returns; getGUID gives an empty string before
 * init.
 */
public final class TMSDKContext {
    private static Context context;
    private static boolean logEnable;

    public static void setTMSDKLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static boolean init(Context ctx, AbsTMSConfig config) {
        context = ctx.getApplicationContext();
        if (logEnable) {
            Log.i("TMSDK", "init, server " + config.getServerAddress());
        }
        return true;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static String getGUID() {
        return context == null ? "" : "guid-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
