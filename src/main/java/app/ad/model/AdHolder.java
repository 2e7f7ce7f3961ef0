/*
 * Holds one reserve-list ad: its style entity, install state, list position, download details,
 * coin reward data and last update time. openApp marks the ad activated, tries to launch its app
 * and report activation, then removes the holder from the shared AdInstallManager list whether or
 * not the launch worked. updateAndSort stamps a new update time and re-sorts that shared list in
 * place with AdStateComparator.
 */
package app.ad.model;

import android.content.Context;
import android.content.Intent;

import ad.download.AdInstallManager;
import ad.download.AdStateComparator;
import app.ad.stats.AdStatCollector;

import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.ad.AdState;

import java.util.Collections;

/**
 * 广告持有类，用于预约广告列表
 *
 */
public class AdHolder implements AdItem {

    public String tag;
    public StyleAdEntity entity;
    public int position;
    public String apkPath;
    public long downloadId;
    public String uniqueCode;
    public int coinCount;
    public boolean serverReward;
    public long updateTime;

    public AdState state;

    public AdHolder(StyleAdEntity entity, AdState state, int position,
                    String apkPath, long downloadId, String uniqueCode, int coinCount, boolean serverReward) {
        this.entity = entity;
        this.state = state;
        this.position = position;
        this.apkPath = apkPath;
        this.downloadId = downloadId;
        this.uniqueCode = uniqueCode;
        this.coinCount = coinCount;
        this.serverReward = serverReward;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Sets only the state and leaves entity null, so the getters and toString, which read entity
     * fields, need the full constructor.
     */
    public AdHolder(AdState state) {
        this.state = state;
    }

    /**
     * 启动应用程序
     *
     * @param context 上下文
     */
    public void openApp(Context context) {
        // Set before the launch attempt, so the ad counts as activated even if launching fails.
        this.state = AdState.AD_STATE_ACTIVATED;
        try {
            // A package without a launcher activity gives a null intent; the resulting exception
            // is caught below and only logged.
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(entity.mPkgName);
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ManagerCreator
                    .getManager(AdManager.class).onAdAppActive(entity);
            AdStatCollector.StatCollectorHolder.INSTANCE.recordActive(position);
            TLog.d("ToSdkAd", "应用广告打开成功上报");
        } catch (Throwable t) {
            TLog.e("ToSdkAd", "应用广告打开失败", t);
        }

        // 移除广告
        AdInstallManager.Holder.INSTANCE.removeAd(this);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 更新并排序
     */
    public void updateAndSort() {
        this.updateTime = System.currentTimeMillis();

        AdInstallManager installManager = AdInstallManager.Holder.INSTANCE;
        Collections.sort(installManager.ads, new AdStateComparator(installManager));
    }

    @Override
    public StyleAdEntity getStyleAdEntity() {
        return entity;
    }

    @Override
    public String getAdUniqueCode() {
        return uniqueCode;
    }

    @Override
    public String getIconUrl() {
        return entity.mIconUrl;
    }

    @Override
    public String getPkgName() {
        return entity.mPkgName;
    }

    @Override
    public String getSubTitle() {
        return entity.mSubTitle;
    }

    @Override
    public String getTitle() {
        return entity.mMainTitle;
    }

    @Override
    public String toString() {
        // Each entry starts with a newline so that a printed list shows one holder per line; the
        // state appears as its ordinal.
        return "\n(" + entity.mMainTitle + "#广告状态:" + state.ordinal() + "#更新时间:" + updateTime + ")";
    }
}
