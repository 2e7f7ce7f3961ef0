/*
 * Looks up the ad configuration held by SdkManager by position code, to pick the channel and ad id
 * for a position, a channel's platform id and a channel's originality style. Every public method
 * reads the configuration again on each call, so nothing is kept between calls. getPosition is the
 * shared look-up by code. priorityOf, adIdOf and renderTypeOf map a channel name to the matching
 * getter.
 */
package vip.qfq.sdk.ad.util;

import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqAdInfo;

/**
 * Look-ups in the ad configuration of SdkManager.
 */
public class AdInfoHelper {
    /**
     * Order matters: on equal priority the earlier name wins, so csj beats gdt and gdt beats
     * official.
     */
    private static final String[] CHANNELS = {"csj", "gdt", "official"};

    /**
     * The ad of the position with this code, on the channel of highest priority that has an ad id.
     * The priority is the position's own, or else the configuration's entry for this type
     * (0 feed, 1 splash, 2 banner, 3 interaction, 4 reward video).
     */
    public static QfqAdInfo getAdInfoByType(String adCode, int type) {
        QfqAdConfig.PositionBean position = getPosition(adCode);
        if (position == null) {
            return null;
        }
        QfqAdConfig.PriorityBean priority = position.getPriority();
        // A position without a priority of its own takes the configuration's entry of the same
        // type; the loop does not stop at a match, so the last matching entry wins.
        if (priority == null && SdkManager.getInstance().getAdConfig().getPriority() != null) {
            for (QfqAdConfig.PriorityBean bean : SdkManager.getInstance().getAdConfig().getPriority()) {
                if (bean.getType() == type) {
                    priority = bean;
                }
            }
        }
        String channel = null;
        // Starts below any int, so a channel with a negative priority can still be picked.
        // Example: csj 1, gdt 3, official 2 with an empty gdt id gives official. With no priority
        // every value is 0, and the first channel with an id wins.
        int best = Integer.MIN_VALUE;
        for (String name : CHANNELS) {
            int value = priority == null ? 0 : priorityOf(priority, name);
            if (!AdHelper.isEmpty(adIdOf(position, name)) && value > best) {
                best = value;
                channel = name;
            }
        }
        if (channel == null) {
            return null;
        }
        return new QfqAdInfo(adIdOf(position, channel), channel, renderTypeOf(position, channel));
    }

    /**
     * Gives the id of the first platform whose channel matches, or null; channel must not be null,
     * since equals is called on it.
     */
    public static String getPlatformId(String channel) {
        QfqAdConfig.AdConfigModel config = SdkManager.getInstance().getAdConfig();
        if (config == null || config.getPlatform() == null) {
            return null;
        }
        for (QfqAdConfig.PlatformBean platform : config.getPlatform()) {
            if (channel.equals(platform.getChannel())) {
                return platform.getId();
            }
        }
        return null;
    }

    public static int getOriginalityStyle(String adCode, String channel) {
        QfqAdConfig.PositionBean position = getPosition(adCode);
        if (position == null || position.getOriginalities() == null) {
            return 0;
        }
        QfqAdConfig.Originalities originalities = position.getOriginalities();
        // Also knows dk and to; any other name gives 0, and a null channel throws, as a switch on
        // a null string does.
        switch (channel) {
            case "csj":
                return originalities.getCsjStyle();
            case "gdt":
                return originalities.getGdtStyle();
            case "official":
                return originalities.getOfficialStyle();
            case "dk":
                return originalities.getDkStyle();
            case "to":
                return originalities.getToStyle();
            default:
                return 0;
        }
    }

    private static QfqAdConfig.PositionBean getPosition(String adCode) {
        QfqAdConfig.AdConfigModel config = SdkManager.getInstance().getAdConfig();
        if (config == null || config.getPosition() == null || adCode == null) {
            return null;
        }
        for (QfqAdConfig.PositionBean position : config.getPosition()) {
            if (adCode.equals(position.getCode())) {
                return position;
            }
        }
        return null;
    }

    private static int priorityOf(QfqAdConfig.PriorityBean priority, String channel) {
        // Any name other than csj and gdt falls through to the official getters, here and in the
        // two helpers below.
        return channel.equals("csj") ? priority.getCsj() : channel.equals("gdt") ? priority.getGdt() : priority.getOfficial();
    }

    private static String adIdOf(QfqAdConfig.PositionBean position, String channel) {
        return channel.equals("csj") ? position.getCsj() : channel.equals("gdt") ? position.getGdt() : position.getOfficial();
    }

    private static int renderTypeOf(QfqAdConfig.PositionBean position, String channel) {
        return channel.equals("csj") ? position.getCsjRenderType()
                : channel.equals("gdt") ? position.getGdtRenderType() : position.getOfficialRenderType();
    }
}
