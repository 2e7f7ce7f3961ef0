// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): the result of one submitted task.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public int task_type, coin_num;
}
