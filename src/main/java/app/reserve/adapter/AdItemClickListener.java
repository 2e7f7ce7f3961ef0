/*
 * A per-row click handler created by ReserveAdAdapter. It forwards the row position and the row's
 * AdItem to the adapter's listener, cast to ReserveAdClickHandler. position is the row within the
 * current page, not an index into adList.
 */
package app.reserve.adapter;

import android.view.View;

import app.ad.dialog.ReserveAdClickHandler;
import app.ad.model.AdItem;

public class AdItemClickListener implements View.OnClickListener {

    public final ReserveAdAdapter adapter;
    public final int position;
    public final AdItem adItem;

    public AdItemClickListener(ReserveAdAdapter adapter, int position, AdItem adItem) {
        this.adapter = adapter;
        this.position = position;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View view) {
        if (adapter.getListener() != null) {
            ((ReserveAdClickHandler) adapter.getListener()).onItemClick(position, adItem);
        }
    }
}
