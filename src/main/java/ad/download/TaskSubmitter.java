/*
 * Submits the coin tasks that match an ad entity's task type, then fetches the task list again. It
 * reads the taskTypes cached by TaskFetcher, so nothing is submitted until a fetch has stored
 * tasks. On a zero result it increments the per-request submit counter and saves the stats.
 */
package ad.download;

import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;
import com.to.base.common.TLog;

import java.util.ArrayList;

import app.ad.stats.AdStatCollector;
import app.ad.stats.AdStatData;
import app.sdk.common.stat.AdStatReporter;

/**
 * Handle coin task submission <br/>
 */

public class TaskSubmitter implements Runnable {
    public final CoinTaskManager manager;
    public final StyleAdEntity entity;
    public final int requestId;

    public TaskSubmitter(CoinTaskManager manager, StyleAdEntity entity, int requestId) {
        this.manager = manager;
        this.entity = entity;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        ArrayList<CoinTask> reportArrCoinTask = new ArrayList<>();
        if (manager.taskTypes != null && manager.taskTypes.size() > 0) {
            // From each task type at most one task is taken: the first whose status is 1 and whose
            // task_type equals the entity's mTaskType. For example, two types that each hold a
            // matching task give a batch of two.
            for (CoinTaskType coinTaskType : manager.taskTypes) {
                for (CoinTask coinTask : coinTaskType.coinTasks) {
                    if (coinTask.task_status == 1 && coinTask.task_type == entity.mTaskType) {
                        TLog.d("ToSdkAd", "添加 1条");
                        reportArrCoinTask.add(coinTask);
                        break;
                    }
                }
            }
            ArrayList<SubmitResultItem> rets = new ArrayList<SubmitResultItem>();

            Coin retCoin = new Coin();
            // 上报结果
            int ret = manager.coinManager.SubmitBatchTask(manager.buildRequestInfo(), reportArrCoinTask, retCoin, rets);
            TLog.d("ToSdkAd", "上报任务 结果码:", ret, "总分:", retCoin.totalCoin);
            AdStatReporter.reportStat(String.valueOf(requestId), "SUBMIT_TASKS", ret, "", null);
            if (ret == 0) {
                AdStatCollector adRecords = manager.adRecords;
                AdStatData stat = adRecords.statFor(requestId);
                if (stat != null) {
                    // A missing stat record skips the counter, but saveAndLog still runs.
                    stat.submitTaskTimes++;
                }
                adRecords.saveAndLog(requestId);
            }
            // 提交任务后, 重新拉取可用任务
            manager.fetchTasks(requestId);
        } else {
            TLog.d("ToSdkAd", "没有拉到积分任务:");
        }
    }
}
