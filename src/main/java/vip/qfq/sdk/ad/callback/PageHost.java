/*
 * Exposes a page's host activity or fragment and receives status-tagged events.
 */
package vip.qfq.sdk.ad.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface PageHost {
    Activity getActivity();

    Fragment getFragment();

    void notifyEvent(String event, int homePageStatus);
}
