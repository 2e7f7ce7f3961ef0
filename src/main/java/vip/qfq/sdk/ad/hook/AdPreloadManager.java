package vip.qfq.sdk.ad.hook;

/**
 * Records the styles whose ads were asked to be preloaded.
 */
public class AdPreloadManager {
    private static final AdPreloadManager INSTANCE = new AdPreloadManager();
    private int lastStyle;

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preloadAd(int style) {
        lastStyle = style;
    }

    public int getLastStyle() {
        return lastStyle;
    }
}
