// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): plays loaded ads through their callbacks; no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A large-image feed ad (image mode 3) made from the slot; registering its view reports onAdShow. */
public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final AdSlot adSlot;

    TTFeedAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public int getImageMode() {
        return 3;
    }

    public String getTitle() {
        return "AD " + adSlot.getCodeId();
    }

    public String getDescription() {
        return "AD";
    }

    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public View getAdView() {
        return new FrameLayout(context);
    }

    /**
     * The listener is dropped, so this stub never sends the video callbacks that Pangle's feed ad
     * sends.
     */
    public void setVideoAdListener(VideoAdListener listener) {
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        // Only onAdShow fires here, on the container's next turn; taps on the click views never
        // reach the listener, unlike in Pangle.
        container.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        });
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
