/*
 * Swallows the BACK key-down event so that BACK does not dismiss a dialog using this listener;
 * other keys and actions get default handling.
 */
package app.ad.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.to.tosdk.dialog.BaseDialog;

/**
 * BACK键监听器
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {

    /**
     * The dialog argument is not stored or used.
     */
    @SuppressWarnings("unused")
    public BackKeyListener(BaseDialog dialogFragment) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return false;
    }
}
