/*
 * Full-screen, transparent popup that shows a reservation ad in a ReserveAdGuideView. The static
 * adData must be set before the dialog is shown. The guide view is bound in onViewCreated, bound
 * again from onSaveInstanceState unless the dialog is being removed, and released in
 * onDestroyView. This dialog is handed to callback objects for the guide view's activation and for
 * the close button.
 */
package com.to.tosdk.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.ad.model.AdItem;
import app.ad.dialog.ReserveDismissCallback;
import app.ad.dialog.ReserveDismissClickListener;

import com.lib.tosdk.R;
import com.to.tosdk.widget.ReserveAdGuideView;

/**
 * 展示预约广告的弹窗
 */
public class ReserveAdDialog extends DialogFragment {
    /**
     * Static, so it outlives recreation of the fragment; it must be non-null when onViewCreated
     * binds it.
     */
    public static AdItem adData;
    public ReserveAdGuideView guideView;

    public ReserveAdDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.to_ad_dialog_reserve, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The guide view is released only while a view still exists, since guideView is assigned
        // only after the layout is created.
        if (getView() != null) {
            guideView.release();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // While the dialog is still showing, a state save re-binds the current ad data with the
        // same "3" argument used at creation.
        if (guideView != null && !isRemoving()) {
            guideView.bind(adData, "3");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Clears the default dialog background and stretches the window to match the parent in
        // both directions, so the layout fills the whole screen.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is looked up from getView after the layout is inflated, then bound to adData
        // before the listeners are attached.
        guideView = getView().findViewById(R.id.reserve_ad_guide_view);
        guideView.bind(adData, "3");
        guideView.setActivatedListener(new ReserveDismissCallback(this));
        getView().findViewById(R.id.v_close).setOnClickListener(new ReserveDismissClickListener
                (this));
    }
}
