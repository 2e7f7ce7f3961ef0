/*
 * Contract for one incentivized download ad that wraps an AdController over a StyleAdEntity. A
 * task is attached with a coin count and a transfer flag, and event listeners are added and
 * removed through the ad. The ad also exposes its AdState, APK size and coin commit result.
 * DownloadAdNewDialog reads the task and coin count at creation and keeps a listener registered
 * while its view lives.
 */
package com.to.tosdk.ad.download_list_new;

import app.ad.download.AdController;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToBaseAd;

/**
 * 专用激励下载接口
 */
public interface ToDownloadAdNew extends ToBaseAd {

    AdController<StyleAdEntity> getAdTask();

    void releaseAdTask();

    void restoreAdState(AdState state);

    void registerAdTask(AdController<StyleAdEntity> adTask, int coinCount,
                            boolean transferCoin);

    void registerAdListener(AdController.AdEventCallback<StyleAdEntity> listener);

    void unregisterAdListener(AdController.AdEventCallback<StyleAdEntity> listener);

    AdState getAdState();

    boolean displayAd(StyleAdEntity styleAdEntity);

    int getCoinCount();

    int getApkSize();

    void setApkSize(int apkSize);

    boolean getCoinCommitResult();

    void setCoinCommitResult(boolean coinCommitResult);
}
