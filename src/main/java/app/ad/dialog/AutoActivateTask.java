/*
 * Runs a one-off check of the dialog's ad controller. Only when its state is AD_STATE_INSTALLED
 * does it update the ad's status and report an AD_CPA_AUTO_ACTIVE event, and both calls read the
 * static DownloadAdNewDialog.currentAd.
 */
package app.ad.dialog;

import app.ad.download.StyleAdController;

import com.to.tosdk.ad.AdState;
import com.to.tosdk.dialog.DownloadAdNewDialog;

/**
 * 广告自动激活任务 <p>
 * 检查广告状态，若为安装完成则上报广告激活
 *
 */
public class AutoActivateTask implements Runnable {
    public final DownloadAdNewDialog dialog;

    public AutoActivateTask(DownloadAdNewDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
        // The cast throws ClassCastException if the dialog's ad task is any other controller type.
        final StyleAdController controller = (StyleAdController) DownloadAdNewDialog.getAdTask(dialog);
        // 如果广告没有激活则执行上报
        if (controller.adState == AdState.AD_STATE_INSTALLED) {
            // 上报广告激活
            DownloadAdNewDialog.invokeProcessAdStatus(dialog, DownloadAdNewDialog.currentAd.getStyleAdEntity());
            DownloadAdNewDialog.invokeReportAdEvent(dialog,
                    "AD_CPA_AUTO_ACTIVE",
                    DownloadAdNewDialog.currentAd.getStyleAdEntity());
        }
    }
}
