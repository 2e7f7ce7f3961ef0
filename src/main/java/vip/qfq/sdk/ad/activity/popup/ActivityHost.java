package vip.qfq.sdk.ad.activity.popup;

import android.app.Activity;

/**
 * A screen that hosts a JsBridge page.
 */
public interface ActivityHost {
    Activity getActivity();

    /**
     * The json carries title, hasBack, hasClose, hasRefresh and toolbarStatus.
     */
    void updateToolbarState(String json);

    void onRewardVerify();
}
