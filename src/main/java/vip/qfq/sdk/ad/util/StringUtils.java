/*
 * Null, empty and whitespace-only strings count as blank.
 */
package vip.qfq.sdk.ad.util;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
