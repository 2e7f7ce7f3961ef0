// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
