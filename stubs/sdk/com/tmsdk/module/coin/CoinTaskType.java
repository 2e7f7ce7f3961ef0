// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): the tasks of one type.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
