// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): the coin centre, kept in memory per account.
// Each account gets TASKS_PER_TYPE open tasks of each asked type (TOSDK_TASKS_PER_TYPE, default 5);
// a submitted open task is done and adds its coins to the account's balance.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * GetTasks creates any missing requested type's tasks for the account and reports every type held
 * plus the balance. SubmitBatchTask pays only for tasks still open and identical to objects
 * GetTasks handed out, since CoinTask has no equals, then marks them done.
 */
public class CoinManager {
    static final int TASK_COIN = 10;
    private final Map<String, Map<Integer, CoinTaskType>> tasks = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();

    public int GetCoinProductId() {
        return 1;
    }

    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin coin, ArrayList<CoinTaskType> out) {
        Map<Integer, CoinTaskType> mine = tasksOf(info);
        if (taskTypes != null) {
            for (Integer type : taskTypes) {
                ensureType(mine, type);
            }
        }
        out.addAll(mine.values());
        coin.totalCoin = balance(info);
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> submitted, Coin coin, ArrayList<SubmitResultItem> out) {
        Map<Integer, CoinTaskType> mine = tasksOf(info);
        int total = balance(info);
        for (CoinTask task : submitted) {
            CoinTaskType type = mine.get(task.task_type);
            if (type == null || !type.coinTasks.contains(task) || task.task_status != 1) {
                continue;
            }
            task.task_status = 2;
            total += task.coin_num;
            SubmitResultItem item = new SubmitResultItem();
            item.task_type = task.task_type;
            item.coin_num = task.coin_num;
            out.add(item);
        }
        balances.put(info.accountId, total);
        coin.totalCoin = total;
        return 0;
    }

    private Map<Integer, CoinTaskType> tasksOf(CoinRequestInfo info) {
        return tasks.computeIfAbsent(info.accountId, account -> new HashMap<>());
    }

    private int balance(CoinRequestInfo info) {
        return balances.getOrDefault(info.accountId, 0);
    }

    private static void ensureType(Map<Integer, CoinTaskType> mine, int taskType) {
        CoinTaskType type = mine.get(taskType);
        if (type == null) {
            type = new CoinTaskType();
            type.task_type = taskType;
            int count = Integer.getInteger("TOSDK_TASKS_PER_TYPE", 5);
            for (int i = 0; i < count; i++) {
                CoinTask task = new CoinTask();
                task.task_type = taskType;
                task.task_status = 1;
                task.coin_num = TASK_COIN;
                type.coinTasks.add(task);
            }
            mine.put(taskType, type);
        }
    }
}
