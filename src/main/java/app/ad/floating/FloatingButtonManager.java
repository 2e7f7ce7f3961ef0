/*
 * Places one floating button in each activity's content frame and tracks the buttons for bulk
 * visibility changes. registerLifecycle hooks this manager into the application's activity
 * callbacks through FloatingLifecycleProxy. addButton creates or re-enables a button, hideButton
 * disables it, and setButtonsVisible updates every tracked button still alive. Buttons are keyed
 * by activity hash code and held by weak reference, so the map does not keep them or their
 * activities in memory.
 */
package app.ad.floating;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.tosdk.R;
import com.to.tosdk.widget.floating.FloatingButton;

import java.lang.ref.WeakReference;

/**
 * Floating button manager
 */
public class FloatingButtonManager implements FloatingLifecycle, FloatingButton.CloseListener {

    public SparseArray<WeakReference<FloatingButton>> buttons = new SparseArray<>();

    public void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new FloatingLifecycleProxy(this));
    }

    public void addButton(Activity activity, int x, int y) {
        // An existing view with the shared id means this activity already has a button, so only
        // its show flag is turned back on.
        FloatingButton button = activity.findViewById(R.id.to_sdk_floating_button);
        if (button == null) {
            // A map entry for this activity also stops a second button from being created.
            if (buttons.get(activity.hashCode()) == null) {
                button = new FloatingButton(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = FloatingButton.MARGIN;
                params.setMargins(margin, margin, margin, margin);
                button.setLayoutParams(params);
                button.setY(y);
                button.setX(x);
                button.setId(R.id.to_sdk_floating_button);
                FrameLayout container = null;
                try {
                    // android.R.id.content is the frame that holds the activity's own layout, so
                    // the button is drawn above it.
                    container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container.addView(button);
                button.setCloseListener(this);
                button.setShowWhenHasData(true);
                buttons.put(activity.hashCode(), new WeakReference<>(button));
            }
        } else {
            button.setShowWhenHasData(true);
        }
    }

    public void hideButton(Activity activity) {
        FloatingButton button = activity.findViewById(R.id.to_sdk_floating_button);
        if (button != null) {
            button.setShowWhenHasData(false);
        }
    }

    public void setButtonsVisible(boolean visible) {
        for (int i = 0; i < buttons.size(); i++) {
            int key = buttons.keyAt(i);
            // Entries whose button has been garbage collected return null and are skipped.
            FloatingButton button = buttons.get(key).get();
            if (button != null) {
                button.updateVisibility(visible);
            }
        }
    }

    @Override
    public void onButtonClosed(FloatingButton button) {
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on first
     * access.
     */
    public static final class SingletonHolder {
        public static final FloatingButtonManager INSTANCE = new FloatingButtonManager();
    }

    public FloatingButtonManager() {
    }
}
