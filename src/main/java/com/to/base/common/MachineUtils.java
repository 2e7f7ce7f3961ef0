/*
 * Caches the platform's SDK level and whether it is at least API 14 or 15 in static fields,
 * computed once when the class loads. It also keeps one table of device model names and an enum of
 * SIM operator kinds.
 */
package com.to.base.common;

import android.os.Build;

public class MachineUtils {
    public static boolean deviceFlagA;
    public static boolean deviceFlagB;
    public static boolean isApi14OrLater;
    public static final int sdkVersion;
    public static final boolean isApi15OrLater;
    public static final String[] specialModels;

    public enum SimOperatorType {
        unknow,
        mobile,
        unicom,
        telecom
    }

    static {
        // Starts true and is cleared below SDK 15, so isApi15OrLater ends up equal to SDK_INT >=
        // 15; on SDK 14 it is false.
        boolean atLeastApi15 = true;
        isApi14OrLater = Build.VERSION.SDK_INT >= 14;
        if (Build.VERSION.SDK_INT >= 15) {
            Build.VERSION.RELEASE.equals("4.0.4");
        }
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 15) {
            atLeastApi15 = false;
        }
        isApi15OrLater = atLeastApi15;
        if (isApi15OrLater) {
            Build.VERSION.RELEASE.equals("4.0.4");
        }
        String[] models3gw = new String[]{"3GW100", "3GW101", "3GC100", "3GC101"};
        // This is the only model table kept in a field; the others are local to the initializer.
        specialModels = new String[]{"m9", "M9", "mx", "MX"};
        String[] modelsM9 = new String[]{"m9", "M9"};
        String[] modelsD2 = new String[]{"D2-0082", "d2-0082"};
        String[] modelsHtcOne =
                new String[]{
                        "HTC One X",
                        "HTC One S",
                        "HTC Butterfly",
                        "HTC One XL",
                        "htc one xl",
                        "HTC Droid Incredible 4G LTE",
                        "HTC 802w"
                };
        String[] modelsHtcLg =
                new String[]{
                        "HTC One_M8",
                        "LG-F460K",
                        "LG-D850",
                        "LG-D851",
                        "LG-D855",
                        "LG G3",
                        "VS985 4G",
                        "LG-D724",
                        "G Vista"
                };
        String[] modelsXt = new String[]{"xt1030", "xt1080", "droid ultra", "droid maxx"};
    }
}
