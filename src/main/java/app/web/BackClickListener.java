package app.web;

import android.view.View;

import com.to.base.R;
import com.to.base.activity.ToWebViewActivity;

/**
 * Back goes back in the page history, or closes the page when there is none; close closes it.
 */
public class BackClickListener implements View.OnClickListener {
    public final ToWebViewActivity activity;

    public BackClickListener(ToWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any view other than iv_back closes the activity. Back also closes it when there is no
        // page history.
        if (v.getId() == R.id.iv_back && activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
