/*
 * Static entry point for ad loading. init fetches the shared CoinManager and AdManager and sets
 * the two coin task-type codes; each loadAd call then starts a new AdLoadThread, which reads these
 * statics. The report methods send request and success events to AdStatReporter, and results come
 * back through AdLoadListener, posted via mainHandler.
 */
package app.ad.loader;

import android.os.Handler;
import android.os.Looper;

import app.ad.filter.AdSortable;
import app.sdk.common.stat.AdStatReporter;

import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.to.tosdk.StatHelper;

import java.util.List;

/**
 * 广告加载器
 */
public class AdLoader {
    public static AdManager adManager;
    public static CoinManager coinManager;
    /**
     * Bound to the main Looper at class load, so posted callbacks run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int taskTypeDefault;
    public static int taskTypeAlt;
    public static boolean initialized;

    /**
     * The codes are reset on each call, but the managers are created only while still null, so a
     * repeated init keeps the first instances.
     */
    public static synchronized void init(boolean initialized) {
        AdLoader.initialized = initialized;
        taskTypeDefault = 103;
        taskTypeAlt = 104;

        if (coinManager == null) {
            coinManager = ManagerCreator.getManager(CoinManager.class);
        }
        if (adManager == null) {
            adManager = ManagerCreator.getManager(AdManager.class);
        }
    }

    public static synchronized void loadAd(int taskType, AdLoadListener listener, int count) {
        loadAd(taskType, listener, count, null);
    }

    /**
     * synchronized covers only thread creation; every call starts its own thread, with no queueing
     * or merging of requests.
     */
    public static synchronized void loadAd(int taskType, AdLoadListener listener, int count, AdSortable filter) {
        new AdLoadThread(taskType, listener, count, filter).start();
    }

    public static void reportRequest(int taskType) {
        AdStatReporter.report("AD_REQUEST", StatHelper.createAdStatInfo(String.valueOf(taskType), null), null);
    }

    public static void reportSucceed(int taskType, StyleAdEntity entity) {
        // A null entity sends no success event.
        if (entity != null) {
            AdStatReporter.report("AD_REQUEST_SUCCEED", StatHelper.createAdStatInfo(String.valueOf(taskType), entity), null);
        }
    }

    public interface AdLoadListener {
        void onGetAdSucc(AdManager manager, List<StyleAdEntity> ads);

        void onGetAdFail(String message);
    }
}
