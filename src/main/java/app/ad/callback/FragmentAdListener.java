/*
 * Turns download and install events for the fragment's download ad into step changes, stat
 * reports, ad manager and GlobalAdListeners notices, and UI updates. The step becomes 2 on
 * download start, 3 on download finish and 4 on install. Finish starts the install through the
 * fragment's StyleAdController. Install calls open and onTrackEvent on that controller and then
 * grants the step-one coins. When the fragment needs a commit, the grant goes through a server
 * request answered by DownloadCoinCallback; otherwise it is applied locally. The apk-exists and
 * already-installed events only cast their entity.
 */
package app.ad.callback;

import android.view.View;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.base.common.ToastUtils;
import com.to.base.network.CoinBusinessType;
import com.to.tosdk.FlavorConfig;
import com.to.tosdk.activity.view.ToCoinAdFragment;

import app.ad.download.AdController;
import app.ad.download.StyleAdController;
import ad.download.GlobalAdListeners;
import app.util.StringUtils;

public class FragmentAdListener implements AdController.AdEventCallback {
    /**
     * Fragment whose static accessors hold the download ad, controller, step, progress and coin
     * state. DownloadCoinCallback also reaches the fragment through this field.
     */
    public final ToCoinAdFragment fragment;

    public FragmentAdListener(ToCoinAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onApkExists(BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
    }

    @Override
    public void onInstalled(BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        // On install the step is set first. Then the install is notified and the app is opened and
        // activated, each with its stat report, before any coin is granted.
        ToCoinAdFragment.setStepFor(fragment, 4);
        ToCoinAdFragment.getAdManager(fragment).notifyAdInstalled(ToCoinAdFragment.getDownloadAd(fragment));
        ToCoinAdFragment.reportAdStatFor(fragment,"AD_APP_INSTALLED");
        GlobalAdListeners.notifyInstalled(ToCoinAdFragment.getDownloadAd(fragment));
        ((StyleAdController) ToCoinAdFragment.getAdController(fragment)).open(ToCoinAdFragment.getDownloadAd(fragment).getStyleAdEntity());
        ToCoinAdFragment.reportAdStatFor(fragment,"AD_APP_ACTIVE");
        ((StyleAdController) ToCoinAdFragment.getAdController(fragment)).onTrackEvent(ToCoinAdFragment.getDownloadAd(fragment).getStyleAdEntity());

        // Both branches grant index 0 coins. Only the commit path can meet the daily limit or
        // retry on failure.
        if (ToCoinAdFragment.isNeedCommitCoin(fragment)) {
            ToCoinAdFragment.requestCoinFor(fragment, ToCoinAdFragment.getCoinCounts(fragment).get(0), CoinBusinessType.APP_DOWNLOAD, new DownloadCoinCallback(this));
        } else {
            ToastUtils.show(String.format(StringUtils.newBuilder("成功领取%d").append(FlavorConfig.sCoinText).toString(), ToCoinAdFragment.getCoinCounts(fragment).get(0)));
            ToCoinAdFragment.getAdManager(fragment).rewardCoins(ToCoinAdFragment.getDownloadAd(fragment), 0, ToCoinAdFragment.getCoinCounts(fragment).get(0));
        }
    }

    @Override
    public void onDownloadProgress(long downloadId, BaseAdEntity ad, float progress) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        GlobalAdListeners.notifyDownloadProgress(downloadId, progress, ToCoinAdFragment.getDownloadAd(fragment));
        // The same progress value goes to the global listeners and to the fragment's own display.
        ToCoinAdFragment.setProgress(fragment, progress);
    }

    @Override
    public void onDownloadFail(long downloadId, BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        GlobalAdListeners.notifyDownloadFailed(downloadId, ToCoinAdFragment.getDownloadAd(fragment));
    }

    @Override
    public void onDownloadStart(long downloadId, BaseAdEntity ad) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        ToCoinAdFragment.setStepFor(fragment, 2);
        ToCoinAdFragment.reportAdStatFor(fragment,"AD_APP_DOWNLOAD_START");

        ToCoinAdFragment.getAdManager(fragment).notifyDownloadStarted(ToCoinAdFragment.getDownloadAd(fragment), downloadId);
        GlobalAdListeners.notifyDownloadStarted(downloadId, ToCoinAdFragment.getDownloadAd(fragment));

        // The progress button replaces the step-one action, and progress restarts at 0 for this
        // download.
        ToCoinAdFragment.getProgressButton(fragment).setVisibility(View.VISIBLE);
        ToCoinAdFragment.getStep1Action(fragment).setVisibility(View.INVISIBLE);
        ToCoinAdFragment.setProgress(fragment, 0f);
    }

    @Override
    public void onDownloadFinish(long downloadId, BaseAdEntity ad, String path) {
        final StyleAdEntity styleAd = (StyleAdEntity) ad;
        ToCoinAdFragment.setStepFor(fragment, 3);
        ToastUtils.show(ToCoinAdFragment.getDownloadAd(fragment).getSubTitle() + " 已经下载完成");
        ToCoinAdFragment.reportAdStatFor(fragment,"AD_APP_DOWNLOAD_SUCCEED");
        ToCoinAdFragment.getAdManager(fragment).notifyDownloadFinished(ToCoinAdFragment.getDownloadAd(fragment), path, downloadId);
        GlobalAdListeners.notifyDownloadFinished(downloadId, ToCoinAdFragment.getDownloadAd(fragment), path);
        ((StyleAdController) ToCoinAdFragment.getAdController(fragment)).install(styleAd);
        ToCoinAdFragment.reportAdStatFor(fragment,"AD_APP_INSTALL_START");

        // This reverses the swap made in onDownloadStart, bringing back the step-one action.
        ToCoinAdFragment.getProgressButton(fragment).setVisibility(View.INVISIBLE);
        ToCoinAdFragment.getStep1Action(fragment).setVisibility(View.VISIBLE);
    }
}
