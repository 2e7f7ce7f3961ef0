/*
 * Closes the given ReserveAdDialog when the coin video ad reports activation, using
 * dismissAllowingStateLoss so it does not throw after state is saved.
 */
package app.ad.dialog;

import com.to.tosdk.activity.view.ToCoinVideoAdActivity;
import com.to.tosdk.dialog.ReserveAdDialog;

/**
 * 预约广告关闭回调类
 *
 */
public class ReserveDismissCallback implements ToCoinVideoAdActivity.AdActivatedListener {
    public final ReserveAdDialog dialog;

    public ReserveDismissCallback(ReserveAdDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onActivated() {
        // 关闭对话框
        dialog.dismissAllowingStateLoss();
    }
}
