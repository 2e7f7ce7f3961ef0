/*
 * Styles an activity's status bar. setStatusBarColor tints the bar on Lollipop and later.
 * applyStatusBar combines a black tint with a layout that extends under the bar, then pushes a
 * given view down by the bar's height so its content is not covered.
 */
package app.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Colours the status bar, or lays the page under a translucent one and moves a header below it.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // alpha acts as transparency: 0 gives an opaque bar and 255 a fully clear one. For
            // example, alpha 55 becomes a colour alpha of 200.
            activity.getWindow().setStatusBarColor(Color.argb(255 - alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    public static void adjustStatusBar(Activity activity) {
        // Sets only LAYOUT_STABLE, replacing every other system UI flag the window had.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void applyStatusBar(Activity activity, int alpha, View offsetView) {
        setStatusBarColor(activity, Color.BLACK, alpha);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (offsetView != null) {
            // Adds to the existing top padding, so calling this twice on the same view pads it
            // twice.
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + statusBarHeight(activity),
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
        }
    }

    public static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks the platform dimen up by name; if it is not found the result is 0, which leaves
        // the padding unchanged.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
