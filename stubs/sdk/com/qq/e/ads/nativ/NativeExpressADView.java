// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.DKGRAY);
    }

    /** Fills itself with a plain "AD" label and reports the render, then the exposure. */
    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                TextView label = new TextView(getContext());
                label.setText("AD");
                label.setTextColor(Color.WHITE);
                addView(label);
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    /** Empties the view; its parent is left as it is. */
    public void destroy() {
        removeAllViews();
    }
}
