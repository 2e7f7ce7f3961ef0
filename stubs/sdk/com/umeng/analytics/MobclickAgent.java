// Stand-in for the Umeng analytics SDK: logs what it receives under the tag "Umeng"; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("Umeng", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i("Umeng", "onEvent " + eventId + " " + params);
    }
}
