/*
 * Shows a web page in a WebView under a title bar with back and close buttons. start launches the
 * activity with the URL and title as intent extras. onCreate styles the status bar and configures
 * the WebView for JavaScript, DOM storage and no zoom. It then installs ToWebViewClient, loads the
 * URL and sets the title text.
 */
package com.to.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.common.StatusBarUtil;
import app.web.BackClickListener;
import app.web.ToWebViewClient;

import com.to.base.R;

public class ToWebViewActivity extends Activity {

    public WebView webView;

    public View.OnClickListener clickListener = new BackClickListener(this);

    public static void start(Context context, String url, String title) {
        // A null or empty URL launches nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ToWebViewActivity.class);
        // NEW_TASK lets callers start this from a non-Activity context such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_activity_to_web_view);
        StatusBarUtil.setStatusBarColor(this, 0, 0);
        StatusBarUtil.adjustStatusBar(this);

        webView = findViewById(R.id.web_view);


        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity to page scripts as "javatojs"; from API 17, only methods
            // annotated with @JavascriptInterface are reachable from the page.
            webView.addJavascriptInterface(this, "javatojs");
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true); //开启localStorage
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheMaxSize(1024 * 1024);
        // The WebView database files go in the app's private "cache" directory.
        settings.setDatabasePath(this.getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may not pull in http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new ToWebViewClient(this));

        String url = getIntent().getStringExtra("key_url");
        // Checked again because the activity can be started by an intent that did not come from
        // start.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        String title = getIntent().getStringExtra("key_title");
        final TextView titleTxt = findViewById(R.id.tv_title);
        titleTxt.setText(title);

        // Back and close share one BackClickListener, so both buttons do the same thing.
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
    }

}
