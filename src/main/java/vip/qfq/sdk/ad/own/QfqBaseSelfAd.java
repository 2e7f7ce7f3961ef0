package vip.qfq.sdk.ad.own;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * A self-rendered ad: a layout holding a web view that shows the ad's page.
 */
public abstract class QfqBaseSelfAd extends RelativeLayout {
    /**
     * A subclass must set this before initWebView, because attachJsBridge reads the field, not the
     * argument.
     */
    protected WebView webView;

    public QfqBaseSelfAd(Context context) {
        super(context);
    }

    /**
     * Lets the page run JavaScript and talk to the ad through attachJsBridge.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView) {
        // JavaScript is enabled before the bridge is added, so the page can call the bridge once
        // loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        attachJsBridge();
    }

    public abstract void attachJsBridge();
}
