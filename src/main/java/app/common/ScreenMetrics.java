/*
 * Keeps a static screen density and width, seeded from the system resources so dpToPx works before
 * init; init refreshes both from a context's display metrics.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density; usable before init through the system resources.
 */
public class ScreenMetrics {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        width = metrics.widthPixels;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, which truncates to
        // 28 px.
        return (int) (dp * density + 0.5f);
    }
}
