/*
 * Prepares a list of new-style download ads and opens ToCoinDownloadNewActivity for them. For each
 * ad with an entity it registers the caller's listener with the shared reward handler. It then
 * either reuses the ad's existing controller, restoring the state saved in the install manager's
 * activatedAds, or creates a StyleAdController for the coin-download-new position. The list
 * reaches the activity through a static field.
 */
package coin.download.list;

import android.app.Activity;
import android.content.Intent;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.TLog;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.ad.download_list_new.ToDownloadListAdNew;

import java.util.List;

import ad.callback.AdCallbackHolder;
import ad.download.AdInstallManager;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;

public class NewDownloadListAd implements ToDownloadListAdNew {
    public List<ToDownloadAdNew> adList;

    public NewDownloadListAd(List<ToDownloadAdNew> adList) {
        this.adList = adList;
    }

    @Override
    public void showAd(Activity activity, int coinCount, DownloadListNewListener listener) {
        // Zero or negative coin counts are rejected before any registration happens.
        if (coinCount <= 0) {
            TLog.e("ToSdkAd", "请输入正确的金币参数");
            return;
        }

        for (int i = 0; i < adList.size(); i++) {
            ToDownloadAdNew toDownloadAdNew = adList.get(i);
            // Ads without an entity are skipped: they get no listener registration and no
            // controller.
            if (toDownloadAdNew.getStyleAdEntity() != null) {
                //生成监听对象
                AdCallbackHolder<ToDownloadAdNew, ToDownloadListAdNew.DownloadListNewListener> holder = new AdCallbackHolder<>(
                        adList.get(i), listener);
                NewDownloadRewardHandler.Holder.instance.register(holder);
                if (toDownloadAdNew.getAdTask() != null) {
                    // 已有任务时, 从激活广告列表中取回其状态
                    ToBaseAd removedToBaseAd = null;
                    AdState state = null;
                    // The activated ad is matched by entity identity, not equality, and removed
                    // once found, so its state is restored only once.
                    for (AdItem toBaseAd : AdInstallManager.Holder.INSTANCE.activatedAds) {
                        if ((toBaseAd.getStyleAdEntity() != null)
                                && (toBaseAd.getStyleAdEntity() != null)
                                && toDownloadAdNew.getStyleAdEntity() == toBaseAd.getStyleAdEntity()) {
                            removedToBaseAd = toBaseAd;
                            break;
                        }
                    }
                    if (removedToBaseAd != null) {
                        AdInstallManager.Holder.INSTANCE.activatedAds.remove(removedToBaseAd);
                        state = ((AdHolder) removedToBaseAd).state;
                    }

                    if (state!=null){
                        toDownloadAdNew.restoreAdState(state);
                    }
                    // Re-registering keeps the current coin count and passes false for the
                    // coin-task flag, so no random variation is applied; it also installs a fresh
                    // dispatcher on the existing controller.
                    toDownloadAdNew.registerAdTask(toDownloadAdNew.getAdTask(), toDownloadAdNew.getCoinCount(), false);

                } else {
                    AdController<StyleAdEntity> adTask = new StyleAdController(activity, toDownloadAdNew.getStyleAdEntity(), ToSdkAd.TO_COIN_DOWNLOAD_AD_NEW, false);
                    // New controllers take the coinCount argument as it is, because the flag is
                    // false.
                    toDownloadAdNew.registerAdTask(adTask, coinCount, false);
                }
            }
        }
        ToCoinDownloadNewActivity.currentAdList = null;
        ToCoinDownloadNewActivity.currentAdList = this;
        Intent intent = new Intent(activity, ToCoinDownloadNewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public List<ToDownloadAdNew> getAdList() {
        return adList;
    }
}
