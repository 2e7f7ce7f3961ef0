/*
 * Shows a confirm-or-cancel dialog anchored at the bottom of the screen, with a title that
 * includes the coin text. Each button calls the matching RetainListener method if a listener is
 * set, and the dialog always dismisses itself after a button click.
 */
package com.to.tosdk.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lib.tosdk.R;
import com.to.tosdk.FlavorConfig;

public class VideoAdRetainDialog extends DialogFragment implements View.OnClickListener {
    public interface RetainListener {
        void onRetainConfirm();

        void onRetainCancel();
    }

    public TextView negativeButton;
    public TextView positiveButton;
    public RetainListener listener;

    public void setRetainListener(RetainListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.to_dialog_video_retain, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Window window = getDialog().getWindow();
        // The width is the full display width, and the height is a fixed 330 raw pixels rather
        // than a density-scaled value.
        window.setLayout(displayMetrics.widthPixels, 330);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only outside touches are blocked. A back press can still cancel the dialog, and then
        // neither listener method is called.
        getDialog().setCanceledOnTouchOutside(false);
        negativeButton = getView().findViewById(R.id.tv_retain_negative);
        positiveButton = getView().findViewById(R.id.tv_retain_positive);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        ((TextView)getView().findViewById(R.id.tv_retain_title)).setText(getString(R.string.to_coin_video_retain_title, FlavorConfig.sCoinText));
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. Either button dismisses the dialog even when no listener was
        // set.
        if (v.getId() == R.id.tv_retain_positive && listener != null) {
            listener.onRetainConfirm();
        } else if (v.getId() == R.id.tv_retain_negative && listener != null) {
            listener.onRetainCancel();
        }
        dismissAllowingStateLoss();
    }
}
