/*
 * Static helpers on an Activity or Context: immersive full screen, the app's own version name and
 * code, and dp/px conversion using the context's display density. When the package info cannot be
 * read, the version lookups return an empty name or a code of 0.
 */
package com.drarotia.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

public class BbgUtils {

    /**
     * 隐藏虚拟按键，并且全屏
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Replaces all current system UI flags with these three. Because of IMMERSIVE_STICKY, a
        // swipe shows the bars only briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static float px2dp(Context context, float px) {
        // No rounding, unlike dp2px: 30 px at density 2.0 gives 15.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10.5 dp at density 1.5 gives 15.75 + 0.5 = 16.25, which
        // truncates to 16 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any exception becomes null, not just a missing package, and both version getters
            // treat null the same way.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
