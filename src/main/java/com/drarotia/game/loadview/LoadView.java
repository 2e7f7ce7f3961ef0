/*
 * Loading overlay with a progress bar, a fill image whose width tracks progress, and a message
 * line. Progress comes either as a plain max/current pair or as a step-relative pair that
 * LoadViewStep maps onto a share of a 0–100 scale; both end in freshPrgressBar.
 */
package com.drarotia.game.loadview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotia.game.R;

public class LoadView extends FrameLayout {
    static String TAG = "LoadView";

    private ProgressBar mProgressBar = null;
    private ImageView mProgressFill = null;
    /**
     * Fallback width in pixels, used until the first layout pass reports the real bar width.
     */
    private int mProgressFillOrgWidth = 266;
    private TextView mMsgText = null;
    private FrameLayout mProgressBarLayout = null;

    public void onPrgress(Integer max, Integer current) {
        freshPrgressBar(max, current);
    }

    public void onPrgress(String step, Integer max, Integer current) {
        Integer[] ret = LoadViewStep.getStepPrgress(step, max, current);
        freshPrgressBar(ret[0], ret[1]);
    }


    public void onMsg(String msg) {
        mMsgText.setText(msg);
    }

    LoadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bbg_view_loading, this);
        mProgressBar = findViewById(R.id.progressBar);
        mMsgText = findViewById(R.id.msgText);
        mProgressFill = findViewById(R.id.load1);
        mProgressBarLayout = findViewById(R.id.progressBar1);
        mProgressBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the width is captured only from the first layout.
                mProgressBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mProgressFillOrgWidth = mProgressBarLayout.getWidth();
            }
        });
        // This runs before layout, so it uses the 266 fallback.
        freshPrgressBar(100, 10);
    }

    private void freshPrgressBar(Integer max, Integer current) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            try {
                mProgressBar.setProgress(current);
                // Fill width is the progress fraction of the bar width; for example, 10 of 100
                // with a width of 266 gives 26.6, truncated to 26 pixels.
                Double w = current.doubleValue() / max.doubleValue() * mProgressFillOrgWidth;
                mProgressFill.setLayoutParams(new LayoutParams(w.intValue(), LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                Log.d(TAG, "freshPrgressBar: err" + e.getMessage());
            }
        }
    }


}
