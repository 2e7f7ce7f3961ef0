/*
 * Base for fragment dialogs. A subclass names its layout through getLayoutId, and onCreateView
 * inflates it without attaching it. onStart then turns off closing by outside touch, gives key
 * events to BackKeyListener, and makes the window transparent and full-screen. findView searches
 * the inflated layout, so it only works between onCreateView and the destruction of the view.
 */
package com.to.tosdk.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.ad.ui.BackKeyListener;

/**
 * A full-screen dialog on a transparent window showing getLayoutId(); back and outside taps do not close it.
 */
public abstract class BaseDialog extends DialogFragment {

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; there is nothing to
        // style then.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new BackKeyListener(this));
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Because the window fills the screen with no background, the layout's own root
            // decides what is dimmed, centred or drawn.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public <T extends View> T findView(@IdRes int id) {
        // getView() is null outside the view's lifetime, and calling this then throws a
        // NullPointerException.
        return getView().findViewById(id);
    }
}
