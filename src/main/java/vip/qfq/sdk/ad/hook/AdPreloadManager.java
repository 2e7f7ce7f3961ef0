package vip.qfq.sdk.ad.hook;

/**
 * Asked to preload the ads of an originality style (CsjVideoLoader, style 1). The loaders load
 * each ad when it is asked for, so there is nothing to keep ahead.
 */
public class AdPreloadManager {
    private static final AdPreloadManager INSTANCE = new AdPreloadManager();

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The style is accepted and ignored.
     */
    public void preloadAd(int style) {
    }
}
