/*
 * A FrameLayout holding one centred, wrap-sized ProgressBar added at construction. show and hide
 * only toggle visibility, and GONE also frees the view's layout space.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the video while it loads.
 */
public class VideoLoadingView extends FrameLayout {

    /**
     * The only constructor is the one layout inflation uses.
     */
    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
