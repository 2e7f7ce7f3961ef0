package vip.qfq.sdk.ad.activity;

/**
 * The web page screen for pages meant for the X5 engine.
 */
public class QfqX5WebViewActivity extends QfqWebViewActivity {
}
