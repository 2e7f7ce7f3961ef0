// Stand-in for the AppLog attribution SDK (com.bytedance.applog): logs under the tag "AppLog"; sends nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config.aid + " " + config.channel);
    }

    public static void setUserUniqueID(String id) {
        Log.i("AppLog", "setUserUniqueID " + id);
    }
}
