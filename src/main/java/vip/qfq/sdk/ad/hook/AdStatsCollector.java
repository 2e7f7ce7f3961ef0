package vip.qfq.sdk.ad.hook;

/**
 * Told of each completed video's originality style (GdtVideoAdLoader). The completion itself goes
 * to the ad server as an event report; nothing reads more.
 */
public class AdStatsCollector {
    private static final AdStatsCollector INSTANCE = new AdStatsCollector();

    public static AdStatsCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing with the style, so it can be called at any time.
     */
    public void report(int style) {
    }
}
