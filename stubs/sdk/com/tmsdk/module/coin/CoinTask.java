// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): one coin task (status 1 = open, 2 = done).
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type, task_status, coin_num;

    @Override
    public String toString() {
        return "CoinTask{type=" + task_type + ", status=" + task_status + ", coin=" + coin_num + "}";
    }
}
