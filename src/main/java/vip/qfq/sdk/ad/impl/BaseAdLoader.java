/*
 * Holds the state that the ad loaders share: the slot, the ad info, a weakly held activity, a
 * loading-state holder and the current report. Subclasses replace the report on each load.
 * reportEvent sends nothing until a report exists.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;

import com.billy.android.loading.Gloading;

import java.lang.ref.WeakReference;

import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.model.AdReport;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.util.AdConstants;

public class BaseAdLoader {

    protected QfqAdSlot slot;
    protected AdReport report;
    protected Gloading.Holder loadingHolder;
    private WeakReference<Activity> activityRef;
    private QfqAdInfo adInfo;

    public Activity getActivity() {
        // The activity is held weakly, so this returns null once it has been garbage-collected.
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }

    public QfqAdInfo getAdInfo() {
        return adInfo;
    }

    public BaseAdLoader(QfqAdSlot slot, QfqAdInfo adInfo, Activity activity) {
        this.slot = slot;
        activityRef = new WeakReference<>(activity);
        this.adInfo = adInfo;
        // No initializer sets loadingHolder, so it is always null here, and every loader wraps its
        // activity with the default Gloading.
        if (loadingHolder == null) {
            Gloading gloading = Gloading.getDefault();
            loadingHolder = gloading.wrap(activityRef.get());
        }
    }

    protected void reportEvent(String slotId, String eventId, String extra) {
        if (report != null) {
            report.copy()
                    .userId(slotId)
                    .eventId(eventId)
                    .extra(extra)
                    .report();
        }
    }

    protected String getOfficialUrl() {
        String officialUrl = AdConstants.officialUrl; // 正式
        // Uses the production URL unless a config exists and says debug mode is on.
        if (SdkManager.getInstance().config != null && SdkManager.getInstance().config.isDebug()) {
            officialUrl = AdConstants.testOfficialUrl; // 测试
        }

        return officialUrl;
    }
}
