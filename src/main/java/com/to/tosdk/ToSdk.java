/*
 * Public entry point that checks its arguments, then runs the base setup followed by the ad-module
 * setup.
 */
package com.to.tosdk;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.to.base.common.TLog;

public class ToSdk {
    private static final String TAG = "ToSdk";

    /**
     * Application, config and a non-empty appKey are checked in that order; the first one missing
     * is logged, and init returns without touching any SDK state.
     */
    public static void init(@NonNull Application application, @NonNull ToSdkConfig config) {
        if (application == null) {
            TLog.e(TAG, "ToSdkAd init failed", "application不能为空");
            return;
        }

        if (config == null) {
            TLog.e(TAG, "ToSdkAd init failed", "config不能为空");
            return;
        }

        if (TextUtils.isEmpty(config.appKey)) {
            TLog.e(TAG, "ToSdkAd init failed", "appKey不能为空");
            return;
        }
        // 基础SDK初始化
        BaseToSdk.init(application, config);

        // ToSdkAd can still stop on its own, for example outside the main process, while the
        // success message below is logged either way.
        ToSdkAd.getInstance().init(application, config);

        TLog.i(TAG, "ToSdk初始化成功");
    }
}
