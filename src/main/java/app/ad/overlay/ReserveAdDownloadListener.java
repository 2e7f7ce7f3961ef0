/*
 * Global download listener for a ReserveAdGuideView that ignores started, progress, finished and
 * failed events and reacts only to installs. When the installed ad's unique code matches the code
 * of the guide view's ad, the view switches to the installed state. Installs of other ads change
 * nothing.
 */
package app.ad.overlay;

import com.to.tosdk.ad.AdState;
import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.download.GlobalDownloadListener;
import com.to.tosdk.widget.ReserveAdGuideView;

public class ReserveAdDownloadListener implements GlobalDownloadListener {

    public final ReserveAdGuideView guideView;

    public ReserveAdDownloadListener(ReserveAdGuideView guideView) {
        this.guideView = guideView;
    }


    @Override
    public void onDownloadStarted(long downloadId, ToBaseAd ad) {
    }

    @Override
    public void onDownloadProgress(long downloadId, float progress, ToBaseAd ad) {
    }

    @Override
    public void onDownloadFinished(long downloadId, ToBaseAd ad, String path) {
    }

    @Override
    public void onDownloadFailed(long downloadId, ToBaseAd ad) {
    }

    @Override
    public void onInstalled(ToBaseAd ad) {
        // equals is called on the installed ad's code, so that code must not be null.
        if (ad.getAdUniqueCode().equals(ReserveAdGuideView.getAdData(this.guideView).getAdUniqueCode())) {
            ReserveAdGuideView.applyAdState(this.guideView, AdState.AD_STATE_INSTALLED);
        }
    }

}
