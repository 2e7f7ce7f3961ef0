/*
 * Collects a context, a callback, optional rationale text and a permission list through chained
 * setters. request() then hands them to grantor's PermissionsUtil and turns its listener results
 * into onGranted, or onDenied with the permissions it reported.
 */
package vip.qfq.sdk.ad.outer.permission;

import android.content.Context;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import java.util.Arrays;

/**
 * Asks the user for permissions through grantor's PermissionActivity.
 */
public class PermissionBuilder {
    private final Context context;
    private PermissionCallback callback;
    private String permissionText;
    /**
     * Starts as an empty array, so request() without permissions(...) passes no permissions.
     */
    private String[] permissions = new String[0];

    private PermissionBuilder(Context context) {
        this.context = context;
    }

    public static PermissionBuilder with(Context context) {
        return new PermissionBuilder(context);
    }

    public PermissionBuilder callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionBuilder permissionText(String permissionText) {
        this.permissionText = permissionText;
        return this;
    }

    public PermissionBuilder permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // Null or empty text means no TipInfo; otherwise only the TipInfo's message slot is
        // filled.
        PermissionsUtil.TipInfo tip = permissionText == null || permissionText.length() == 0
                ? null : new PermissionsUtil.TipInfo(null, permissionText, null, null);
        PermissionsUtil.requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                // callback(...) must be set before request(), because both results call it without
                // a null check.
                callback.onGranted();
            }

            @Override
            public void permissionDenied(String[] permission) {
                callback.onDenied(Arrays.asList(permission));
            }
        }, permissions, true, tip);
    }
}
