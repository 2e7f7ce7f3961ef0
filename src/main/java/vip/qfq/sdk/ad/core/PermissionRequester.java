/*
 * Requests the external-storage write permission through PermissionBuilder and reports the outcome
 * to the caller's callback.
 */
package vip.qfq.sdk.ad.core;

import android.Manifest;
import android.content.Context;

import java.util.List;

import vip.qfq.sdk.ad.outer.permission.PermissionBuilder;
import vip.qfq.sdk.ad.outer.permission.PermissionCallback;

public class PermissionRequester {

    /**
     * No-op callback used when the caller passes null, so the builder always receives a non-null
     * listener.
     */
    private PermissionCallback defaultCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied(List<String> permResultList) {
        }
    };

    public void request(Context activity, String permissionText, PermissionCallback callback) {
        PermissionBuilder.with(activity)
                .callback(callback == null ? defaultCallback : callback)
                .permissionText(permissionText)
                .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .request();


    }
}
