/*
 * Image-load callback that keeps the floating button it serves, which FloatingIconResetTask reads
 * back.
 */
package app.ad.floating;

import app.common.ImageLoader;
import com.to.tosdk.widget.floating.FloatingButton;

public class FloatingButtonCallback implements ImageLoader.LoadCallback {

    public final FloatingButton button;

    public FloatingButtonCallback(FloatingButton button) {
        this.button = button;
    }
}
