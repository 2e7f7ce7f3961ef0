/*
 * Screen size in pixels and pixel-to-dp conversion, both from the context's display metrics.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int pxToDp(Context context, int px) {
        // Divides by density and rounds: 300 px at density 2.0 gives 150 dp, and 3 px gives 1.5,
        // rounded to 2.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
