package coin.download.ad.list;

import ad.download.GlobalAdListeners;
import app.ad.download.AdController;
import app.ad.download.StyleAdController;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;

public class AdDownloadEventListener implements AdController.AdEventCallback<StyleAdEntity> {
    public final ToCoinDownloadNewActivity activity;

    public AdDownloadEventListener(ToCoinDownloadNewActivity activity) {
        this.activity = activity;
    }

    /**
     * APK-exists, already-installed and failure events are ignored.
     */
    @Override
    public void onApkExists(StyleAdEntity entity) {

    }

    @Override
    public void onAlreadyInstalled(StyleAdEntity entity) {

    }

    @Override
    public void onInstalled(StyleAdEntity entity) {
        ToDownloadAdNew ad = ToCoinDownloadNewActivity.lookupAdByEntity(activity, entity);
        if (ad != null) {
            ToCoinDownloadNewActivity.reportAdStat(activity, "AD_APP_INSTALLED", entity);
            ToCoinDownloadNewActivity.getDownloadManager(activity).notifyAdInstalled(ad);
            GlobalAdListeners.notifyInstalled(ad);
        }
    }

    @Override
    public void onDownloadProgress(long downloadId, StyleAdEntity entity, float progress) {
        // Progress goes only to the global listeners; neither a stat nor the download manager sees
        // it.
        ToDownloadAdNew ad = ToCoinDownloadNewActivity.lookupAdByEntity(activity, entity);
        if (ad != null) {
            // downloadId and progress are passed through unchanged to the global listeners.
            GlobalAdListeners.notifyDownloadProgress(downloadId, progress, ad);
        }
    }

    @Override
    public void onDownloadFail(long id, StyleAdEntity entity) {
    }

    @Override
    public void onDownloadStart(long downloadId, StyleAdEntity entity) {
        ToDownloadAdNew ad = ToCoinDownloadNewActivity.lookupAdByEntity(activity, entity);
        if (ad != null) {
            ToCoinDownloadNewActivity.reportAdStat(activity, "AD_APP_DOWNLOAD_START", entity);
            // The manager is notified before the global listeners, so both see the same download id.
            ToCoinDownloadNewActivity.getDownloadManager(activity).notifyDownloadStarted(ad, downloadId);
            GlobalAdListeners.notifyDownloadStarted(downloadId, ad);
        }
    }

    @Override
    public void onDownloadFinish(long id, StyleAdEntity entity, String path) {
        // The finished file is handed to the ad's task, cast to StyleAdController, for install
        // before the success stat, so AD_APP_INSTALL_START is reported ahead of
        // AD_APP_DOWNLOAD_SUCCEED.
        ToDownloadAdNew ad = ToCoinDownloadNewActivity.lookupAdByEntity(activity, entity);
        if (ad != null) {
            ((StyleAdController) ad.getAdTask()).install(entity);
            ToCoinDownloadNewActivity.reportAdStat(activity, "AD_APP_INSTALL_START", entity);
        }
        // The ad is looked up a second time instead of reusing the first result; the manager and
        // the global listeners then get the same path and id that the controller reported.
        ad = ToCoinDownloadNewActivity.lookupAdByEntity(activity, entity);
        if (ad != null) {
            ToCoinDownloadNewActivity.reportAdStat(activity, "AD_APP_DOWNLOAD_SUCCEED", entity);
            ToCoinDownloadNewActivity.getDownloadManager(activity).notifyDownloadFinished(ad, path, id);
            GlobalAdListeners.notifyDownloadFinished(id, ad, path);
        }
    }
}
