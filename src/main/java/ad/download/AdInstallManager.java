/*
 * A singleton that tracks ads across their download and install lifecycle, in four public lists:
 * waiting ads, downloading ads, activated ads and download trackers. registerReceivers hooks the
 * download-complete broadcast and the package added or replaced broadcasts to receivers that are
 * handed this manager. addAd filters each incoming ad, then routes it. A downloading ad goes to
 * downloadingAds and gets a DownloadTracker wired to the shared downloadCallback. Any other ad
 * goes to ads, which is kept sorted by AdStateComparator and decides whether the floating buttons
 * are shown.
 */
package ad.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.ad.download.AdController;
import app.ad.download.DownloadTracker;
import app.ad.floating.FloatingButtonManager;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;
import app.ad.stats.AdStatCollector;
import app.sdk.common.stat.AdStatReporter;

import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.StatHelper;
import com.to.tosdk.ad.AdState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdInstallManager {

    /**
     * The nested holder class is initialized on first access, so the single instance is built
     * lazily and exactly once by the JVM class-loading rules.
     */
    public static final class Holder {
        public static final AdInstallManager INSTANCE = new AdInstallManager();
    }

    public List<AdItem> ads = new ArrayList<>();
    public List<AdItem> downloadingAds = new ArrayList<>();
    public List<AdItem> activatedAds = new ArrayList<>();
    /**
     * One callback instance is shared by every DownloadTracker that addAd creates.
     */
    public AdController.AdEventCallback downloadCallback = new DownloadProgressListener(this);
    public List<DownloadTracker> downloadTasks = new ArrayList<>();
    public AdManager adManager;
    public AdStatCollector statCollector;

    private AdInstallManager() {
        adManager = ManagerCreator.getManager(AdManager.class);
        // 统计上报
        statCollector = AdStatCollector.StatCollectorHolder.INSTANCE;
    }

    /**
     * Each call registers new receiver instances, so calling it again would deliver every
     * broadcast to extra receivers.
     */
    public void registerReceivers(Application context) {
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(new DownloadCompleteReceiver(AdInstallManager.this, context), filter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would not
        // match them.
        packageFilter.addDataScheme("package");
        context.registerReceiver(new PackageInstallReceiver(AdInstallManager.this), packageFilter);
    }

    public void removeAd(AdItem ad) {
        ads.remove(ad);
        // The floating buttons stay visible only while at least one ad remains in ads.
        FloatingButtonManager.SingletonHolder.INSTANCE.setButtonsVisible(ads.size() > 0);
    }

    /**
     * The argument must be an AdHolder or the cast throws. Only ads that are neither NORMAL nor
     * ACTIVATED, that have an entity, a nonzero position and downloadId and a non-empty apkPath are
     * accepted. Duplicates are checked by mUniqueKey against ads only.
     */
    public void addAd(AdItem ad) {
        AdHolder adHolder = (AdHolder)ad;
        boolean canAdd = false;
        // 状态不为正常、激活，且广告数据完整：实体存在，位置、过期时间、展位id均已设定
        if (adHolder.state != AdState.AD_STATE_NORMAL
                && adHolder.state != AdState.AD_STATE_ACTIVATED
                && ad.getStyleAdEntity() != null
                && adHolder.position != 0
                && adHolder.downloadId != 0
                && !TextUtils.isEmpty(adHolder.apkPath)) {
            canAdd = true;
            for (AdItem adItem : ads) {
                // 存在相同广告，重复!
                if (adItem.getStyleAdEntity().mUniqueKey.equals(ad.getStyleAdEntity().mUniqueKey)) {
                    canAdd = false;
                    break;
                }
            }
        }
        if (canAdd) {
            // 下载中...
            if (adHolder.state == AdState.AD_STATE_DOWNLOADING) {
                downloadingAds.add(ad);
                DownloadTracker task = new DownloadTracker(ad.getStyleAdEntity(), adHolder.downloadId, adHolder.apkPath, downloadCallback);
                downloadTasks.add(task);
            } else {
                ads.add(ad);
                FloatingButtonManager.SingletonHolder.INSTANCE.setButtonsVisible(ads.size() > 0);
            }
        }
        // The sort runs even when nothing was added, so getFirstAd always sees the head of the
        // comparator order.
        Collections.sort(ads, new AdStateComparator(this));
    }

    public AdItem getFirstAd() {
        if (ads.size() == 0) {
            return null;
        }
        return ads.get(0);
    }

    /**
     * orderType is sent as its decimal string, for example 3 becomes "3".
     */
    public final void reportStat(StyleAdEntity entity, String eventType, String stateId, int orderType) {
        // 统计上报
        AdStatReporter.report(stateId, StatHelper.createAdStatInfo(String.valueOf(orderType), entity, eventType), null);
    }

}
