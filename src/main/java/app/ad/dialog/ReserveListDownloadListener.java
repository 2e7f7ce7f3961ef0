/*
 * Listens to global download events for the reserve ad list dialog but acts only on installs,
 * which redraw every row through the dialog's adapter; download start, finish, failure and
 * progress are ignored.
 */
package app.ad.dialog;

import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.dialog.ReserveAdListDialog;
import com.to.tosdk.download.GlobalDownloadListener;

/**
 * 预约广告列表下载监听器
 *
 */
public class ReserveListDownloadListener implements GlobalDownloadListener {

    public final ReserveAdListDialog dialog;

    public ReserveListDownloadListener(ReserveAdListDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onInstalled(ToBaseAd ad) {
        // 广告安装完成后，刷新数据列表
        ReserveAdListDialog.getAdapter(dialog).notifyDataSetChanged();
    }

    /**
     * Left empty, because the list is refreshed only once an app is installed.
     */
    @Override
    public void onDownloadStarted(long downId, ToBaseAd ad) {

    }

    @Override
    public void onDownloadFinished(long downId, ToBaseAd ad, String filePath) {

    }

    @Override
    public void onDownloadFailed(long downId, ToBaseAd ad) {

    }

    @Override
    public void onDownloadProgress(long downId, float progress, ToBaseAd ad) {

    }
}
