package com.drarotia.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device id of this install, kept in SharedPreferences. The first launch makes a new id and counts
 * as a new device.
 */
public class DeviceIdMoudle {
    private static String mDeviceID = null;
    private static boolean mNewDevice = false;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bbg_device", Context.MODE_PRIVATE);
        mDeviceID = sp.getString("deviceID", null);
        // Clearing app data removes the stored id, so the next launch makes a new one and counts
        // as a new device.
        mNewDevice = mDeviceID == null;
        if (mNewDevice) {
            mDeviceID = UUID.randomUUID().toString();
            // apply writes in the background, and the in-memory id can be used at once.
            sp.edit().putString("deviceID", mDeviceID).apply();
        }
    }

    /**
     * Null until init runs.
     */
    public static String getDeviceID() {
        return mDeviceID;
    }

    public static boolean isNewDevice() {
        return mNewDevice;
    }
}
