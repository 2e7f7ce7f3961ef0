/*
 * Wraps one StyleAdEntity as a download ad for the new download list, holding its controller,
 * listeners, coin reward and the shown and commit flags. registerAdTask must run before display or
 * state restore. It sets the coin count and installs an AdTaskListenerDispatcher as the
 * controller's listener, which relays events to the listeners kept here. Ad state comes from the
 * controller, or is empty when no controller is set.
 */
package coin.download.list;

import android.support.annotation.NonNull;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import app.util.StringUtils;

public class NewDownloadAd implements ToDownloadAdNew {
    /** 业务实体 */
    public StyleAdEntity entity;
    /** 创建时间戳 */
    public long creationTime;
    /** 下载任务 */
    public AdController task;
    /**
     * These listeners receive events through AdTaskListenerDispatcher; releaseAdTask clears them.
     */
    public List<AdController.AdEventCallback<StyleAdEntity>> listeners = new ArrayList<>();
    /** 任务当前状态标识戳 */
    public long stateTimestamp;
    /** 奖励金币数 */
    public int coinCount;
    /** 是否已展示 */
    public boolean adShown;
    /** 是否金币上报成功 */
    public boolean coinCommitResult;
    /** 当前广告包的大小 */
    public int apkSize;

    public NewDownloadAd(StyleAdEntity adEntity) {
        entity = adEntity;
        creationTime = System.currentTimeMillis();
    }

    @Override
    public String getAdUniqueCode() {
        // Creation time is appended so wrappers of the same entity made at different milliseconds
        // get different codes; for example, key "k" created at 1000 gives "k1000".
        return entity.mUniqueKey + creationTime;
    }

    @Override
    public void setCoinCommitResult(boolean coinCommitResult) {
        this.coinCommitResult = coinCommitResult;
    }

    @Override
    public boolean getCoinCommitResult() {
        return coinCommitResult;
    }

    @Override
    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    @Override
    public int getApkSize() {
        return apkSize;
    }

    @Override
    public StyleAdEntity getStyleAdEntity() {
        return entity;
    }

    @Override
    public boolean displayAd(StyleAdEntity adEntity) {
        // Displays at most once per wrapper, and only after a controller is registered; later
        // calls return false.
        if (task != null && !adShown) {
            ((StyleAdController) task).display(adEntity);
            adShown = true;
            return true;
        }
        return false;
    }

    @Override
    public String getIconUrl() {
        return entity.mIconUrl;
    }

    @Override
    public String getTitle() {
        return entity.mMainTitle;
    }

    @Override
    public String getSubTitle() {
        return entity.mSubTitle;
    }

    @Override
    public String getPkgName() {
        return entity.mPkgName;
    }


    @Override
    public int getCoinCount() {
        return coinCount;
    }

    @Override
    public AdState getAdState() {
        return task == null ? AdState.AD_STATE_EMPTY : ((StyleAdController) task).adState;
    }

    @Override
    public void registerAdListener(AdController.AdEventCallback<StyleAdEntity> adListener) {
        listeners.add(adListener);
    }

    @Override
    public void unregisterAdListener(AdController.AdEventCallback<StyleAdEntity> adListener) {
        listeners.remove(adListener);
    }

    @Override
    public AdController<StyleAdEntity> getAdTask() {
        return task;
    }

    @Override
    public void registerAdTask(AdController<StyleAdEntity> adTask, int coinCount, boolean coinTaskBind) {
        // 绑定金币任务且金币数不少于10时, 金币数在约±10%范围内随机浮动
        if (coinCount < 10 || !coinTaskBind) {
            this.coinCount = coinCount;
        } else {
            // With a coin task bound and at least 10 coins, the result is coinCount + 1 + r -
            // floor(coinCount*0.1), where r lies in [0, floor(coinCount*0.2)); for example, 100
            // gives anywhere from 91 to 110.
            this.coinCount = coinCount + 1 + new Random().nextInt((int) (coinCount * 0.2))
                    - (int) (coinCount * 0.1f);
        }
        // The controller's listener is replaced, so only this wrapper's dispatcher receives its
        // events.
        this.task = adTask;
        ((StyleAdController) task).listener = new AdTaskListenerDispatcher(this);

    }

    @Override
    public void releaseAdTask() {
        if (task != null) {
            ((StyleAdController) task).release();
        }
        // Listeners are cleared even when no controller is set.
        listeners.clear();
    }

    @Override
    public void restoreAdState(AdState state) {
        // Needs a registered controller; the saved stateTimestamp becomes its download id,
        // alongside the given state.
        StyleAdController controller = (StyleAdController) task;
        controller.adState = state;
        controller.downloadId = stateTimestamp;
    }

    @NonNull
    @Override
    public String toString() {
        return StringUtils.newBuilder("[")
                .append(entity.mSubTitle)
                .append("#")
                .append(task == null ? AdState.AD_STATE_EMPTY : ((StyleAdController) task).adState)
                .append("]")
                .toString();
    }
}
