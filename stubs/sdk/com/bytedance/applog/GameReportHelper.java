// Stand-in for the AppLog attribution SDK (com.bytedance.applog): logs each game report under the tag "AppLog".
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i("AppLog", "register " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i("AppLog", "login " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i("AppLog", "createRole " + roleId);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i("AppLog", "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }
}
