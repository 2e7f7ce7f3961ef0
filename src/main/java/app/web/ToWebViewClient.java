/*
 * Returning false lets the WebView load every clicked link itself. The activity passed to the
 * constructor is ignored.
 */
package app.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.to.base.activity.ToWebViewActivity;

/**
 * WebViewClient，链接均在 WebView 内加载
 */
public class ToWebViewClient extends WebViewClient {

    public ToWebViewClient(ToWebViewActivity toWebViewActivity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return false;
    }

}
