/*
 * Registry of reward video ads and their interaction listeners, backed by a new HashMap. The
 * params argument is ignored, and RewardCacheHolder holds the one shared instance.
 */
package app.ad.reward;

import ad.callback.AdCallbackRegistry;

import com.to.tosdk.ad.video.ToRewardVideoAd;

import java.util.HashMap;

/**
 * 激励广告缓存类
 *
 */
public class RewardAdCache extends AdCallbackRegistry<ToRewardVideoAd, ToRewardVideoAd.RewardAdInteractionListener> {
    public RewardAdCache(RewardAdParams params) {
        super(new HashMap<>());
    }

    public static final class RewardCacheHolder {
        public static final RewardAdCache INSTANCE = new RewardAdCache(null);
    }
}
