/*
 * Picks the ad loader class for a slot from the ad info configured for the slot's code and an ad
 * type number. Feed uses 0, splash 1, banner 2, interaction 3 and video 4. Each method returns
 * null when the SDK config has not been fetched, when no ad info exists for that code and type, or
 * when the ad id is empty. Otherwise it chooses an implementation by the info's channel string. A
 * channel that the method does not handle also gives null, so callers must check the result.
 */
package vip.qfq.sdk.ad.core;

import android.app.Activity;

import vip.qfq.sdk.ad.QfqBannerAdLoader;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.impl.BannerAdLoader;
import vip.qfq.sdk.ad.impl.CsjSplashLoader;
import vip.qfq.sdk.ad.impl.CsjVideoLoader;
import vip.qfq.sdk.ad.impl.FeedAdLoader;
import vip.qfq.sdk.ad.impl.GdtBannerLoader;
import vip.qfq.sdk.ad.impl.GdtFeedAdLoader;
import vip.qfq.sdk.ad.impl.GdtSplashAdLoader;
import vip.qfq.sdk.ad.impl.GdtVideoAdLoader;
import vip.qfq.sdk.ad.impl.InteractionLoader;
import vip.qfq.sdk.ad.impl.SelfFeedAdLoader;
import vip.qfq.sdk.ad.impl.SelfSplashAdLoader;
import vip.qfq.sdk.ad.impl.SelfVideoAdLoader;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.AdInfoHelper;

public class AdLoaderFactory {
    public static QfqFeedAdLoader createFeedLoader(QfqAdSlot adSlot, Activity activity) {
        // Only the presence of the config is checked; the lookup below is done through
        // AdInfoHelper.
        QfqAdConfig.AdConfigModel adConfig = SdkManager.getInstance().getAdConfig();
        if (adConfig == null) {    //未获取配置文件
            return null;
        }
        // Type 0 selects the feed entry for this slot code.
        QfqAdInfo adInfo = AdInfoHelper.getAdInfoByType(adSlot.getAdCode(), 0);
        if (adInfo == null || AdHelper.isEmpty(adInfo.getAdId())) {
            return null;
        }
        // getChannel() must not be null here, because equals is called on it.
        if (adInfo.getChannel().equals("gdt")) {
            return new GdtFeedAdLoader(adSlot, adInfo, activity);
        } else if (adInfo.getChannel().equals("csj")) {
            return new FeedAdLoader(adSlot, adInfo, activity);
        } else if (adInfo.getChannel().equals("official")) {
            return new SelfFeedAdLoader(adSlot, adInfo, activity);
        }
        return null;
    }

    /**
     * Splash uses type 1 and supports "csj", "gdt" and "official".
     */
    public static QfqSplashAdLoader createSplashLoader(QfqAdSlot adSlot, Activity activity) {
        QfqAdConfig.AdConfigModel adConfig = SdkManager.getInstance().getAdConfig();
        if (adConfig == null) {    //未获取配置文件
            return null;
        }
        QfqAdInfo adInfo = AdInfoHelper.getAdInfoByType(adSlot.getAdCode(), 1);
        if (adInfo == null || AdHelper.isEmpty(adInfo.getAdId())) {
            return null;
        }
        if (adInfo.getChannel().equals("csj")) {
            return new CsjSplashLoader(adSlot, adInfo, activity);
        } else if (adInfo.getChannel().equals("gdt")) {
            return new GdtSplashAdLoader(adSlot, adInfo, activity);
        } else if (adInfo.getChannel().equals("official")) {
            return new SelfSplashAdLoader(adSlot, adInfo, activity);
        }
        return null;
    }

    /**
     * Video uses type 4. Here the ad id is checked inside each channel branch, but the result is
     * the same as elsewhere: an empty id gives null.
     */
    public static QfqVideoAdLoader createVideoLoader(QfqAdSlot adSlot, Activity activity) {
        QfqAdConfig.AdConfigModel adConfig = SdkManager.getInstance().getAdConfig();
        if (adConfig == null) {    //未获取配置文件
            return null;
        }
        QfqAdInfo adInfo = AdInfoHelper.getAdInfoByType(adSlot.getAdCode(), 4);
        if (adInfo == null) {
            return null;
        }
        if (adInfo.getChannel().equals("csj")) {
            if (!AdHelper.isEmpty(adInfo.getAdId())) {
                return new CsjVideoLoader(adSlot, adInfo, activity);
            }
        } else if (adInfo.getChannel().equals("gdt")) {
            if (!AdHelper.isEmpty(adInfo.getAdId())) {
                return new GdtVideoAdLoader(adSlot, adInfo, activity);
            }
        } else if (adInfo.getChannel().equals("official")) {
            if (!AdHelper.isEmpty(adInfo.getAdId())) {
                return new SelfVideoAdLoader(adSlot, adInfo, activity);
            }
        }
        return null;
    }

    /**
     * Banner uses type 2. Only "gdt" and "csj" are handled, so an "official" entry gives null.
     */
    public static QfqBannerAdLoader createBannerLoader(QfqAdSlot adSlot, Activity activity) {
        QfqAdConfig.AdConfigModel adConfig = SdkManager.getInstance().getAdConfig();
        if (adConfig == null) {    //未获取配置文件
            return null;
        }
        QfqAdInfo adInfo = AdInfoHelper.getAdInfoByType(adSlot.getAdCode(), 2);
        if (adInfo == null || AdHelper.isEmpty(adInfo.getAdId())) {
            return null;
        }
        if (adInfo.getChannel().equals("gdt")) {
            return new GdtBannerLoader(adSlot, adInfo, activity);
        } else if (adInfo.getChannel().equals("csj")) {
            return new BannerAdLoader(adSlot, adInfo, activity);
        }
        return null;
    }

    /**
     * Interaction uses type 3 and ignores the channel: any entry with an ad id gets the same
     * InteractionLoader.
     */
    public static QfqInteractionAdLoader createInteractionLoader(QfqAdSlot adSlot, Activity activity) {
        QfqAdConfig.AdConfigModel adConfig = SdkManager.getInstance().getAdConfig();
        if (adConfig == null) {    //未获取配置文件
            return null;
        }
        QfqAdInfo adInfo = AdInfoHelper.getAdInfoByType(adSlot.getAdCode(), 3);
        if (adInfo == null || AdHelper.isEmpty(adInfo.getAdId())) {
            return null;
        }
        return new InteractionLoader(adSlot, adInfo, activity);
    }
}
