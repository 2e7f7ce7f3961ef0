package com.drarotia.game.hotupdate;

public interface HotUpdateCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * Reports progress as duangon finished items out of max.
     */
    void onPrgress(Integer max, Integer duangon);

    void onFail();

    void onMsg(String msg);
}
