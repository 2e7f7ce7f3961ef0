/*
 * Shows a web page in a WebView whose JavaScript can call the SDK through a JsBridge registered as
 * "QFQ". onCreate reads a QfqWebViewConfig from the intent, applies its status-bar colour and
 * toolbar, then loads its URL. After that the page can reshape the toolbar with updateToolbarState
 * and be told of a paid reward with onRewardVerify. handleDeliverModel launches another installed
 * app and reports the outcome back through the same bridge. Each of these paths expects onCreate
 * to have run first, since that is where the view fields are set.
 */
package vip.qfq.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.activity.popup.ActivityHost;
import vip.qfq.sdk.ad.jsbridge.JsBridge;
import vip.qfq.sdk.ad.model.QfqWebViewConfig;
import vip.qfq.sdk.ad.model.deliver.AppRunningModel;
import vip.qfq.sdk.ad.util.StringUtils;

/**
 * A web page of the SDK (extra "ext_webView_model") with the JsBridge as "QFQ" and a toolbar the
 * config and the page set.
 */
public class QfqWebViewActivity extends Activity implements ActivityHost {
    protected WebView webView;
    protected JsBridge jsBridge;
    private QfqWebViewConfig config;

    /**
     * The config travels as a Parcelable under "ext_webView_model", the same key onCreate reads
     * back.
     */
    public static void startActivity(Activity activity, QfqWebViewConfig config) {
        Intent intent = new Intent(activity, QfqWebViewActivity.class);
        intent.putExtra("ext_webView_model", config);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity was started without the extra; then no URL is loaded and the
        // toolbar keeps its layout defaults.
        config = getIntent().getParcelableExtra("ext_webView_model");
        setContentView(R.layout.qfq_activity_web_view);
        webView = findViewById(R.id.qfq_web_view);
        // JavaScript and the bridge are set up before loadUrl, so the page already sees "QFQ" on
        // its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge, "QFQ");
        // Goes through onBackPressed so the toolbar back button obeys the intercept flag and the
        // web history, just like the system back key.
        findViewById(R.id.qfq_web_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.qfq_web_close).setOnClickListener(v -> finish());
        findViewById(R.id.qfq_web_refresh).setOnClickListener(v -> webView.reload());
        if (config != null) {
            if (!StringUtils.isBlank(config.getStatusBarColor())) {
                // The string must be a colour Color.parseColor accepts, such as "#RRGGBB";
                // otherwise that call throws.
                getWindow().setStatusBarColor(Color.parseColor(config.getStatusBarColor()));
            }
            showToolbar(config.getTitle(), config.isBack(), config.isClose(), config.isRefresh(), config.getToolbarStatus());
            webView.loadUrl(config.getUrl());
        }
    }

    /** Toolbar status 0 shows the toolbar, any other value hides it. */
    private void showToolbar(String title, boolean back, boolean close, boolean refresh, int toolbarStatus) {
        ((TextView) findViewById(R.id.qfq_web_title)).setText(title);
        findViewById(R.id.qfq_web_back).setVisibility(back ? View.VISIBLE : View.GONE);
        findViewById(R.id.qfq_web_close).setVisibility(close ? View.VISIBLE : View.GONE);
        findViewById(R.id.qfq_web_refresh).setVisibility(refresh ? View.VISIBLE : View.GONE);
        findViewById(R.id.qfq_web_toolbar).setVisibility(toolbarStatus == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When intercepting, back does nothing at all, neither web history nor finishing; only the
        // close button leaves the page.
        if (config != null && config.isInterceptBackBtn()) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs the app of the page's task when it is installed, and reports whether it is.
     */
    public void handleDeliverModel(AppRunningModel model) {
        // A null packageId, or an app that is not installed or has no launcher entry, leaves
        // launch null; nothing starts and the report carries 0.
        Intent launch = model.packageId == null ? null : getPackageManager().getLaunchIntentForPackage(model.packageId);
        if (launch != null) {
            startActivity(launch);
        }
        try {
            JSONObject report = new JSONObject().put("actionId", model.actionId).put("taskId", model.taskId);
            jsBridge.reportAction(report.toString(), "checkIfAppHasRunning", model.packageId, launch != null ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The page sets the toolbar with the keys of its webview info. */
    @Override
    public void updateToolbarState(final String json) {
        // The caller may be on a non-UI thread, for example a JavaScript interface call, but the
        // views must be changed on the UI thread.
        runOnUiThread(() -> {
            try {
                JSONObject state = new JSONObject(json);
                // Missing keys take opt defaults. For example, {"title":"A","toolbarStatus":1}
                // gives title "A", all three buttons gone and the whole toolbar gone.
                showToolbar(state.optString("title"), state.optBoolean("hasBack"), state.optBoolean("hasClose"),
                        state.optBoolean("hasRefresh"), state.optInt("toolbarStatus"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /** Tells the page that the reward video it opened has paid out. */
    @Override
    public void onRewardVerify() {
        // Calls the global onRewardVerify function of whatever page is currently loaded.
        runOnUiThread(() -> webView.loadUrl("javascript:onRewardVerify()"));
    }
}
