/*
 * Maps download and install events from the ad controller onto the DownloadAdNewDialog's views.
 * Download start swaps the action layout for a progress button, and progress updates that button.
 * A finished download or an existing APK shows the installing state, and an installed app shows
 * the active state. Entities are cast to StyleAdEntity, so other entity types throw.
 */
package app.ad.dialog;

import android.view.View;

import app.ad.download.AdController;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.dialog.DownloadAdNewDialog;

/**
 * 广告下载弹窗事件处理类
 *
 */
public class DownloadAdCallbackAdapter implements AdController.AdEventCallback {

    public final DownloadAdNewDialog dialog;


    public DownloadAdCallbackAdapter(DownloadAdNewDialog dialog) {
        this.dialog = dialog;
    }
    /**
     * 应用已安装
     *
     * @param entity 广告实体
     */
    @Override
    public void onInstalled(BaseAdEntity entity) {
        DownloadAdNewDialog.invokeShowActiveState(dialog, (StyleAdEntity) entity);
    }

    /**
     * 下载的安装包已存在
     *
     * @param entity 广告实体
     */
    @Override
    public void onApkExists(BaseAdEntity entity) {
        // An existing APK leads to the same dialog state as a finished download.
        DownloadAdNewDialog.invokeShowInstallingState(dialog, (StyleAdEntity) entity);
    }

    @Override
    public void onAlreadyInstalled(BaseAdEntity entity) {
        // An app found already installed is shown the same way as one just installed.
        DownloadAdNewDialog.invokeShowActiveState(dialog, (StyleAdEntity) entity);
    }

    @Override
    public void onDownloadProgress(long id, BaseAdEntity entity, float progress) {
        // Progress is a fraction scaled to a percentage and truncated, so 0.427 becomes 42.
        DownloadAdNewDialog.getProgressButton(dialog)
                .setProgress((int) (progress * 100));
    }

    /**
     * A failed download leaves the dialog unchanged.
     */
    @Override
    public void onDownloadFail(long id, BaseAdEntity entity) {
    }

    @Override
    public void onDownloadStart(long id, BaseAdEntity entity) {
        // INVISIBLE keeps the action layout's space in the layout.
        DownloadAdNewDialog.getAdActionLayout(dialog).setVisibility(View.INVISIBLE);
        DownloadAdNewDialog.getProgressButton(dialog).setVisibility(View.VISIBLE);
        DownloadAdNewDialog.getProgressButton(dialog).setProgress(0);
    }

    @Override
    public void onDownloadFinish(long id, BaseAdEntity entity, String filePath) {
        DownloadAdNewDialog.invokeShowInstallingState(dialog, (StyleAdEntity) entity);
    }
}
