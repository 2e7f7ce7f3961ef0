/*
 * Resets the floating button's image to the default floating icon; because it touches a view, it
 * has to run on the UI thread.
 */
package app.ad.floating;

import com.lib.tosdk.R;
import com.to.tosdk.widget.floating.FloatingButton;

public class FloatingIconResetTask implements Runnable {

    public final FloatingButtonCallback owner;

    public FloatingIconResetTask(FloatingButtonCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FloatingButton.getFloatingImage(owner.button).setImageResource(R.drawable.to_icon_floating_btn1);
    }
}
