// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        if (adConfig == null) {
            throw new IllegalArgumentException("TTAdConfig is null");
        }
        adManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        if (adManager == null) {
            throw new IllegalStateException("TTAdSdk.init has not been called");
        }
        return adManager;
    }
}
