package vip.qfq.sdk.ad.own;

import android.app.Activity;

import vip.qfq.sdk.ad.model.QfqAdInfo;

/**
 * The self-rendered reward video. Its screen is not part of the SDK yet: a load keeps its
 * arguments and nothing is shown.
 */
public class SelfVideoAdManager implements SelfVideoAd {
    private SelfVideoInteractionListener listener;
    private Activity activity;
    private String posId;
    private QfqAdInfo adInfo;

    @Override
    public void setLoadListener(SelfVideoInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(Activity activity, String posId, QfqAdInfo adInfo) {
        this.activity = activity;
        this.posId = posId;
        this.adInfo = adInfo;
    }
}
