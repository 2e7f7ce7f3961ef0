package vip.qfq.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import vip.qfq.sdk.ad.activity.popup.ActivityHost;
import vip.qfq.sdk.ad.jsbridge.JsBridge;
import vip.qfq.sdk.ad.model.QfqWebViewConfig;
import vip.qfq.sdk.ad.model.deliver.AppRunningModel;

/**
 * A web page of the SDK (extra "ext_webView_model") with the JsBridge as "QFQ".
 */
public class QfqWebViewActivity extends Activity implements ActivityHost {
    protected WebView webView;

    public static void startActivity(Activity activity, QfqWebViewConfig config) {
        Intent intent = new Intent(activity, QfqWebViewActivity.class);
        intent.putExtra("ext_webView_model", config);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QfqWebViewConfig config = getIntent().getParcelableExtra("ext_webView_model");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "QFQ");
        setContentView(webView);
        if (config != null) {
            setTitle(config.getTitle());
            webView.loadUrl(config.getUrl());
        }
    }

    public void handleDeliverModel(AppRunningModel model) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void updateToolbarState(String json) {
    }

    @Override
    public void onRewardVerify() {
    }
}
