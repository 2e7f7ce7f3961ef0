/*
 * Handles a tap on an ad row. It ignores activated ads and taps without storage permission;
 * otherwise it passes the click to the ad's controller, opens the commit dialog and reports click
 * stats.
 */
package coin.download.ad.list;

import android.os.Bundle;

import app.ad.download.StyleAdController;

import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.dialog.DownloadAdNewDialog;

public class DownloadAdClickHandler implements AdListAdapter.AdItemActionCallback {
    public final ToCoinDownloadNewActivity activity;

    public DownloadAdClickHandler(ToCoinDownloadNewActivity activity) {
        this.activity = activity;
    }

    public void onAdClick(int positoin, ToDownloadAdNew ad) {
        if (ad.getAdState() == AdState.AD_STATE_ACTIVATED) {
            return;
        }
        if (!ToCoinDownloadNewActivity.hasStoragePermission(this.activity)) {
            return;
        }

        ((StyleAdController) ad.getAdTask()).click(ad.getStyleAdEntity());
        // The ad and callback go into static fields of DownloadAdNewDialog, which all dialogs
        // share; each click replaces the previous values, even when no dialog is added below.
        DownloadAdNewDialog.AdCompletionCallback commitListener = ToCoinDownloadNewActivity.getDialogListener(this.activity);
        DownloadAdNewDialog.currentAd = ad;
        DownloadAdNewDialog.completionCallback = commitListener;
        if (ad.getStyleAdEntity() != null) {
            DownloadAdNewDialog dialog = new DownloadAdNewDialog();
            dialog.setArguments(new Bundle());
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            activity.getSupportFragmentManager().beginTransaction()
                            .add(dialog, "download_new_ad_dialog")
                            .commitAllowingStateLoss();
        }

        // AD_CLICK is reported only for normal-state ads, while AD_CLICK_CPA_AD below is reported
        // on every click that passed the two checks.
        if (ad.getAdState() == AdState.AD_STATE_NORMAL) {
            ToCoinDownloadNewActivity.getDownloadManager(activity).notifyAdClicked(ad);
            ToCoinDownloadNewActivity.reportAdStat(activity, "AD_CLICK", ad.getStyleAdEntity());
        }

        ToCoinDownloadNewActivity.reportAdStat(activity, "AD_CLICK_CPA_AD", ad.getStyleAdEntity());
    }
}
