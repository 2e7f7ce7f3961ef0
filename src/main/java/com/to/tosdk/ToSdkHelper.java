/*
 * Requests, on Android 6.0 and later, whichever of the storage-write, phone-state, fine-location
 * and coarse-location permissions the activity does not yet hold, all in one system dialog.
 */
package com.to.tosdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class ToSdkHelper {
    /**
     * Returns quietly below API 23 or with a null activity. Each permission is added only if it is
     * not yet granted: if only storage is granted, the request lists the other three; if all four
     * are granted, no request is made.
     */
    public static void requestAdPermission(Activity activity) {
        //获取 Android SDK 版本
        int SDKVersion = Build.VERSION.SDK_INT;
        // 6.0 才用动态权限
        if (SDKVersion < Build.VERSION_CODES.M) {
            return;
        }
        if (activity == null) {
            return;
        }

        // android 6.0以上需要动态申请权限
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // The request code comes back to the activity's onRequestPermissionsResult, where the
        // caller can match it.
        if (permissions.size() != 0) {
            String[] strings = new String[permissions.size()];
            permissions.toArray(strings);
            ActivityCompat.requestPermissions(activity,
                    strings,
                    31415);//自定义常量,任意整型
        }
    }
}
