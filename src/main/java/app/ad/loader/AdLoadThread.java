/*
 * A background thread that asks the coin manager for the task list of one coin task type and
 * requests ads from the ad manager only if the last task in that list is still open. Every result
 * reaches the caller's listener on the main thread: early failures through postFail, an empty ad
 * result through AdFailRunnable, and loaded ads through AdSuccessRunnable. The thread reads
 * coinManager, adManager and the two task-type codes from AdLoader's statics, so it relies on
 * AdLoader.init having run first.
 */
package app.ad.loader;

import android.os.Bundle;

import app.ad.filter.AdSizeSorter;
import app.ad.filter.AdSortable;
import app.common.ClickGuard;
import app.sdk.common.stat.AdStatReporter;

import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdLoadThread extends Thread {
    public final AdLoader.AdLoadListener listener;
    public final int count;
    public final AdSortable filter;
    public final int taskType;

    public AdLoadThread(int taskType, AdLoader.AdLoadListener listener, int count, AdSortable filter) {
        this.taskType = taskType;
        this.listener = listener;
        this.count = count;
        this.filter = filter;
    }

    @Override
    public void run() {
        int coinTaskType;
        // Request types 1 and 3 use AdLoader.taskTypeAlt (104 after init); 2, 4 and any other
        // value use taskTypeDefault (103).
        switch (taskType) {
            case 1:
            case 3:
                coinTaskType = AdLoader.taskTypeAlt;
                break;
            case 2:
            case 4:
            default:
                // 默认任务类型
                coinTaskType = AdLoader.taskTypeDefault;
                break;
        }

        CoinRequestInfo requestInfo = new CoinRequestInfo();
        requestInfo.accountId = ClickGuard.getAndroidId(TMSDKContext.getApplicationContext());
        requestInfo.loginKey = AdStatReporter.loginKey;

        // 获取任务列表请求
        ArrayList<CoinTaskType> taskTypeArrayList = new ArrayList<>();
        Coin coin = new Coin();
        ArrayList<Integer> requestedTaskTypes = new ArrayList<>();
        requestedTaskTypes.add(coinTaskType);
        // coin and taskTypeArrayList act as out-parameters, since the list is read afterwards; any
        // non-zero return counts as failure and is appended to the message.
        int result = AdLoader.coinManager.GetTasks(requestInfo, requestedTaskTypes, coin, taskTypeArrayList);

        // These early failures reach the listener through mainHandler too, skipped without one.
        if (result != 0) {
            postFail("拉取任务异常#" + result);
            TLog.e("ToSdkAd", "拉取任务异常", result, "任务类型", coinTaskType);
            return;
        } else {
            TLog.i("ToSdkAd", "拉取任务成功", result, "任务类型", coinTaskType);
        }

        if (taskTypeArrayList.size() == 0) {
            String message = "任务列表为空#" + taskTypeArrayList.size();
            postFail(message);
            TLog.e("ToSdkAd", message);
            return;
        }

        // Only one type was requested, so only the first entry is read.
        List<CoinTask> coinTasks = taskTypeArrayList.get(0).coinTasks;
        TLog.i("ToSdkAd", "拉取到任务列表", coinTasks);

        if (coinTasks.size() == 0) {
            String message = "任务列表为空#" + coinTasks.size();
            postFail(message);
            TLog.e("ToSdkAd", message);
            return;
        }

        // The last task alone decides whether loading goes on; any task_status other than 1 ends
        // the load here.
        CoinTask task = coinTasks.get(coinTasks.size() - 1);

        // 当天任务已达上限
        if (task.task_status != 1) {
            String message = "当天任务已达上限#" + coinTasks.size();
            postFail(message);
            TLog.e("ToSdkAd", message);
            return;
        }

        // 上报广告请求
        AdLoader.reportRequest(taskType);

        // 请求广告
        final List<AdConfig> config = new ArrayList<>();
        Bundle bundle = new Bundle();
        // Asks for count ads in one position; the bundle keys are the enum names of
        // AdConfig.AD_KEY.
        bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), count);
        bundle.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "渠道号");
        AdConfig adConfig = new AdConfig(coinTaskType, bundle);
        config.add(adConfig);

        // The call returns its results directly on this worker thread; the map is read back with
        // the same adConfig object that was sent.
        Map<AdConfig, List<StyleAdEntity>> entityMap = AdLoader.adManager.getMultPositionAdByList(config, 5000L);
        List<StyleAdEntity> entityList = entityMap.get(adConfig);

        TLog.i(
                "ToSdkAd",
                "广告加载结果:",
                count,
                entityList == null ? 0 : entityList.size(),
                "测试服：" + ToSdkAd.sIsTestServer);

        // A null or empty result is reported through mainHandler, as the earlier failures are.
        if (entityList == null || entityList.size() <= 0) {
            AdLoader.mainHandler.post(new AdFailRunnable(this));
            return;
        }

        if (filter != null) {
            // A non-null filter must be an AdSizeSorter, because it is cast before sorting.
            entityList = ((AdSizeSorter) filter).sortBySize(entityList);
        }

        // The list is non-empty here, so the success event is built from the first entity after
        // sorting.
        AdLoader.reportSucceed(taskType, entityList.get(0));

        // 主线程回调
        AdLoader.mainHandler.post(new AdSuccessRunnable(this, entityList));
    }

    /**
     * Wraps the message in a Runnable on mainHandler so the listener gets it on the main thread,
     * not on this worker.
     */
    private void postFail(final String message) {
        AdLoader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetAdFail(message);
                }
            }
        });
    }
}
