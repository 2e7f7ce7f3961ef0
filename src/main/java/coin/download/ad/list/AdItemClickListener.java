/*
 * Click handler for one row of the ad list: it keeps the row position and ad captured at bind time
 * and, on click, hands them to the adapter's action listener cast to DownloadAdClickHandler, doing
 * nothing when no listener is set.
 */
package coin.download.ad.list;

import android.view.View;

import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;

public class AdItemClickListener implements View.OnClickListener {
    public final int position;
    public final ToDownloadAdNew ad;
    public final AdListAdapter adapter;

    public AdItemClickListener(AdListAdapter adapter, int position, ToDownloadAdNew ad) {
        this.adapter = adapter;
        this.position = position;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        AdListAdapter.AdItemActionCallback listener = AdListAdapter.getActionListener(adapter);
        if (listener != null) {
            ((DownloadAdClickHandler) listener).onAdClick(position, ad);
        }
    }

}
