/*
 * Whether this app, or the process calling into it, holds the external storage write permission.
 */
package vip.qfq.sdk.ad.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class StoragePermission {

    public static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
