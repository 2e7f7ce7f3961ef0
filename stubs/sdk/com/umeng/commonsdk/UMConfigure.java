// Stand-in for the Umeng common SDK: logs its set-up under the tag "Umeng"; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + appkey + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("Umeng", "setLogEnabled " + enabled);
    }
}
