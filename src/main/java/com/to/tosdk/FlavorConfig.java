/*
 * Holds coin-related display settings; initRes loads the default coin text from resources, which
 * ToSdkAd.init may then replace with a configured value.
 */
package com.to.tosdk;

import android.app.Application;

import com.lib.tosdk.R;

public class FlavorConfig {
    public static final boolean COIN_VIDEO_RETAIN_DIALOG = true;
    public static String sCoinText = "";

    public static void initRes(Application application) {
        sCoinText = application.getString(R.string.coin_text);
    }
}
