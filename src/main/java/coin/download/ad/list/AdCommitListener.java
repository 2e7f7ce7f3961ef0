package coin.download.ad.list;

import android.view.View;

import com.to.tosdk.activity.view.coin_download.ToCoinDownloadNewActivity;
import com.to.tosdk.ad.download_list_new.ToDownloadAdNew;
import com.to.tosdk.dialog.DownloadAdNewDialog;

import java.util.Collections;

public class AdCommitListener implements DownloadAdNewDialog.AdCompletionCallback {
    public final ToCoinDownloadNewActivity executor;

    public AdCommitListener(ToCoinDownloadNewActivity executor) {
        this.executor = executor;
    }

    @Override
    public void onCoinCommitted(ToDownloadAdNew ad) {
        // Success and failure differ only in the result recorded here. All later steps are
        // identical.
        ad.setCoinCommitResult(true);
        AdListAdapter adapter = ToCoinDownloadNewActivity.getAdListAdapter(executor);
        // The sort rearranges the adapter's list in place, including padding entries, so ads can
        // move between pages of five.
        Collections.sort(adapter.ads, new AdStateComparator(adapter));
        ToCoinDownloadNewActivity.getAdListAdapter(executor).notifyDataSetChanged();
        ToCoinDownloadNewActivity.getFingerContainer(executor).setVisibility(
                ToCoinDownloadNewActivity.shouldShowFinger(executor) ? View.VISIBLE : View.INVISIBLE);
        ToCoinDownloadNewActivity.hideFinger(executor);
        // The count also increases on failure, so it tracks finished attempts, not successful
        // commits.
        ToCoinDownloadNewActivity.incrementFinishedCount(executor);
        ToCoinDownloadNewActivity.updateFinishTips(executor);
    }

    @Override
    public void onCoinCommitFailed(ToDownloadAdNew ad) {
        ad.setCoinCommitResult(false);
        AdListAdapter adapter = ToCoinDownloadNewActivity.getAdListAdapter(executor);
        Collections.sort(adapter.ads, new AdStateComparator(adapter));
        ToCoinDownloadNewActivity.getAdListAdapter(executor).notifyDataSetChanged();
        ToCoinDownloadNewActivity.getFingerContainer(executor).setVisibility(
                ToCoinDownloadNewActivity.shouldShowFinger(executor) ? View.VISIBLE : View.INVISIBLE);
        ToCoinDownloadNewActivity.hideFinger(executor);
        ToCoinDownloadNewActivity.incrementFinishedCount(executor);
        ToCoinDownloadNewActivity.updateFinishTips(executor);
    }
}
