/*
 * Reacts to the result of the coin-commit dialog for one download ad by recording success or
 * failure on the ad, then refreshing the activity's ad list, finger container, finish count and
 * finish tips. Both callbacks run the same steps in the same order and differ only in the boolean
 * they store, so a change to one usually belongs in the other as well.
 */
package coin.download.ad.list;

import android.view.View;

import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.dialog.DownloadAdNewDialog;

import java.util.Collections;

public class AdCommitListener implements DownloadAdNewDialog.AdCompletionCallback {
    public final ToCoinDownloadNewActivity activity;

    public AdCommitListener(ToCoinDownloadNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCoinCommitted(ToDownloadAdNew ad) {
        ad.setCoinCommitResult(true);
        AdListAdapter adapter = ToCoinDownloadNewActivity.getAdListAdapter(activity);
        // Sorting reorders the adapter's backing list in place, so it must run before
        // notifyDataSetChanged for the redraw to show the new order.
        Collections.sort(adapter.ads, new AdStateComparator(adapter));
        ToCoinDownloadNewActivity.getAdListAdapter(activity).notifyDataSetChanged();
        ToCoinDownloadNewActivity.getFingerContainer(activity).setVisibility(
                ToCoinDownloadNewActivity.shouldShowFinger(activity) ? View.VISIBLE : View.INVISIBLE);
        ToCoinDownloadNewActivity.hideFinger(activity);
        // The finished count goes up on a failed commit just as on a successful one.
        ToCoinDownloadNewActivity.incrementFinishedCount(activity);
        ToCoinDownloadNewActivity.updateFinishTips(activity);
    }

    @Override
    public void onCoinCommitFailed(ToDownloadAdNew ad) {
        ad.setCoinCommitResult(false);
        AdListAdapter adapter = ToCoinDownloadNewActivity.getAdListAdapter(activity);
        Collections.sort(adapter.ads, new AdStateComparator(adapter));
        ToCoinDownloadNewActivity.getAdListAdapter(activity).notifyDataSetChanged();
        ToCoinDownloadNewActivity.getFingerContainer(activity).setVisibility(
                ToCoinDownloadNewActivity.shouldShowFinger(activity) ? View.VISIBLE : View.INVISIBLE);
        ToCoinDownloadNewActivity.hideFinger(activity);
        ToCoinDownloadNewActivity.incrementFinishedCount(activity);
        ToCoinDownloadNewActivity.updateFinishTips(activity);
    }
}
