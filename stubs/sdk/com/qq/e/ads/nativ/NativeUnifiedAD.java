// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * These video settings are ignored here; the GDT SDK applies them to the ads it loads.
     */
    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /** Answers with count single-image ads named after the position id. */
    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.forPosId(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(posId));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
