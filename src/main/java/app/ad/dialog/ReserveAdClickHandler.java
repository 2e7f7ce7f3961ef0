/*
 * Handles taps in the reserve ad list. An item not yet activated opens a ReserveAdDialog for that
 * ad and reports a reserve ad click; activated items are ignored.
 */
package app.ad.dialog;

import android.support.v4.app.FragmentActivity;

import app.sdk.common.stat.AdStatReporter;
import app.ad.model.AdHolder;
import app.ad.model.AdItem;
import app.reserve.adapter.ReserveAdAdapter;

import com.to.tosdk.StatHelper;
import com.to.tosdk.ad.AdState;
import com.to.tosdk.dialog.ReserveAdDialog;
import com.to.tosdk.dialog.ReserveAdListDialog;

/**
 * 预约广告点击处理器
 * <p>
 * 处理预约列表中广告项的点击事件
 *
 */
public class ReserveAdClickHandler implements ReserveAdAdapter.OnAdClickListener {
    public final ReserveAdListDialog dialog;
    public ReserveAdClickHandler(ReserveAdListDialog dialog) {
        this.dialog = dialog;
    }
    /**
     * 列表项点击事件处理
     *
     * @param position 点击项索引
     * @param ad 广告对象
     */
    @Override
    public void onItemClick(int position, AdItem ad) {
        // 如果广告未激活，显示广告详情
        if (((AdHolder) ad).state != AdState.AD_STATE_ACTIVATED) {
            FragmentActivity activity = dialog.getActivity();
            // The ad is handed over through a static field, so it must be set before the dialog is
            // added, and it is shared by all ReserveAdDialog instances.
            ReserveAdDialog.adData = ad;
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, instead of throwing.
            activity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(new ReserveAdDialog(), "reserve_ad_dialog")
                    .commitAllowingStateLoss();

            // 上报广告点击事件
            AdStatReporter.report("AD_CLICK_RESERVE_AD",
                    StatHelper.createAdStatInfo("3", ad.getStyleAdEntity(), "3"), null);
        }
    }
}
