/*
 * Fetches the current coin task list for the device and login from the coin manager and stores it
 * in the shared CoinTaskManager.taskTypes. It runs on its own thread, started by
 * CoinTaskManager.fetchTasks. It logs each task and reports the result code under the request id.
 */
package ad.download;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.to.base.common.TLog;

import java.util.ArrayList;

import app.util.StringUtils;
import app.sdk.common.stat.AdStatReporter;

/**
 * Handles getting coin tasks  <br/>
 */

public class TaskFetcher implements Runnable {
    public final CoinTaskManager manager;
    public final int requestId;

    public TaskFetcher(CoinTaskManager manager, int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        //创建数据容器
        ArrayList<CoinTaskType> rets = new ArrayList<>();
        Coin coin = new Coin();
        //创建积分中心请求参数
        CoinRequestInfo requestInfo = manager.buildRequestInfo();
        //获取积分任务列表
        int ret = manager.coinManager.GetTasks(requestInfo, null, coin, rets);
        //检测请求结果和数据结果
        if (ret == 0 && rets.size() > 0) {
            // The list is replaced only on success with at least one entry, so a failed or empty
            // fetch keeps the previous tasks, or null if none were stored.
            manager.taskTypes = rets;
            TLog.d("ToSdkAd", StringUtils.newBuilder("积分任务 mRetTasks.size()").append(manager.taskTypes.size()).toString());
            for (CoinTaskType coinTaskType : manager.taskTypes) {
                TLog.d("ToSdkAd", StringUtils.newBuilder("coinTaskType.coinTasks.size()").append(coinTaskType.coinTasks.size()).toString());
                for (CoinTask coinTask : coinTaskType.coinTasks) {
                    TLog.d("ToSdkAd", StringUtils.newBuilder("xxTask.toString()=").append(coinTask.toString()).toString());
                }
            }
        }
        // 上报拉取结果
        AdStatReporter.reportStat(String.valueOf(requestId), "GET_TASKS", ret, "", null);
    }
}
