package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AdHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * MAC address of the Wi-Fi adapter, or "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        // The application context keeps the Wi-Fi service from holding an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null
                || wifiManager.getConnectionInfo().getMacAddress() == null) {
            return "";
        }
        // The connection info is fetched again; nothing is cached between calls.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * The device's Android id, or "" when it has none.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Starts the system installer for the APK when the file exists.
     *
     * @return true when the file exists and the installer was started
     */
    public static boolean installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        // isFile is false for a missing path and for a directory.
        if (!apkFile.isFile()) {
            return false;
        }
        // The authority must match a FileProvider declared for the package plus
        // ".qfq_sdk_provider"; a file outside its paths throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".qfq_sdk_provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start it; the read grant lets the installer open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
