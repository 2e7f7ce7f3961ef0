package vip.qfq.sdk.ad.util;

import java.util.HashMap;
import java.util.Map;

import vip.qfq.sdk.ad.model.QfqAdConfig;

/**
 * The channel chosen for each ad code and type, kept until a new ad configuration arrives.
 */
public class AdPriorityCache {
    private static final Map<String, String> channels = new HashMap<>();

    public static synchronized void resetPriorityIndexes(QfqAdConfig.AdConfigModel model) {
        channels.clear();
    }

    static synchronized String getChannel(String adCode, int type) {
        return channels.get(adCode + "#" + type);
    }

    static synchronized void putChannel(String adCode, int type, String channel) {
        channels.put(adCode + "#" + type, channel);
    }
}
