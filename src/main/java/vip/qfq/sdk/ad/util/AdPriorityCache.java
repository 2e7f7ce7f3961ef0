package vip.qfq.sdk.ad.util;

import vip.qfq.sdk.ad.model.QfqAdConfig;

/**
 * The channel priorities of an ad configuration. AdInfoHelper works the channel out of the
 * configuration on each look-up, so a new configuration leaves nothing to reset.
 */
public class AdPriorityCache {
    /**
     * Left empty: there is no cached state to clear.
     */
    public static void resetPriorityIndexes(QfqAdConfig.AdConfigModel model) {
    }
}
