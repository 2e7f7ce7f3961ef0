/*
 * Closes the given ReserveAdDialog on a view click, allowing state loss so that a click after the
 * state is saved does not throw.
 */
package app.ad.dialog;

import android.view.View;

import com.to.tosdk.dialog.ReserveAdDialog;

/**
 * 预约广告关闭点击监听器
 *
 */
public class ReserveDismissClickListener implements View.OnClickListener {
    public final ReserveAdDialog dialog;

    public ReserveDismissClickListener(ReserveAdDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
