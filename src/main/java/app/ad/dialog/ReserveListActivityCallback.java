/*
 * Stores a ReserveAdListActivity as a dismiss listener for ReserveAdListDialog; it declares no
 * methods, so it only carries that reference.
 */
package app.ad.dialog;

import com.to.tosdk.dialog.ReserveAdListActivity;
import com.to.tosdk.dialog.ReserveAdListDialog;

/**
 * 预约广告列表活动回调类
 *
 */
public class ReserveListActivityCallback implements ReserveAdListDialog.DismissListener {

    public final ReserveAdListActivity activity;

    public ReserveListActivityCallback(ReserveAdListActivity activity) {
        this.activity = activity;
    }
}
