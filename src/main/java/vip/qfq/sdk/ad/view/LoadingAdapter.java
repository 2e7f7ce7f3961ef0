/*
 * Gloading adapter that builds one spinner view and reuses it for every status.
 */
package vip.qfq.sdk.ad.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.billy.android.loading.Gloading;

/**
 * The loading view the video loaders show while an ad loads: a centred spinner, gone once loaded.
 */
public class LoadingAdapter implements Gloading.Adapter {

    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {
        FrameLayout view = (FrameLayout) convertView;
        // Built only on the first call; later calls get the same view back as convertView and just
        // switch its visibility.
        if (view == null) {
            view = new FrameLayout(holder.getWrapper().getContext());
            // Being clickable, the overlay takes the taps meant for the content under it while it
            // is shown.
            view.setClickable(true);
            ProgressBar progressBar = new ProgressBar(holder.getWrapper().getContext());
            view.addView(progressBar, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Every status other than loading, errors included, hides the spinner.
        view.setVisibility(status == Gloading.STATUS_LOADING ? View.VISIBLE : View.GONE);
        return view;
    }
}
