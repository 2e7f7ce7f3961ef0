package vip.qfq.sdk.ad.hook;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the completed videos per originality style.
 */
public class AdStatsCollector {
    private static final AdStatsCollector INSTANCE = new AdStatsCollector();
    private final Map<Integer, Integer> counts = new HashMap<>();

    public static AdStatsCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void report(int style) {
        Integer count = counts.get(style);
        counts.put(style, count == null ? 1 : count + 1);
    }

    public synchronized int getCount(int style) {
        Integer count = counts.get(style);
        return count == null ? 0 : count;
    }
}
