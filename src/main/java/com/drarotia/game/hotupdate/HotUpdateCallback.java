package com.drarotia.game.hotupdate;

public interface HotUpdateCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * Reports progress as current finished items out of max.
     */
    void onPrgress(Integer max, Integer current);

    void onFail();

    void onMsg(String msg);
}
