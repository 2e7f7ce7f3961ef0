package vip.qfq.sdk.ad.activity;

import vip.qfq.sdk.ad.model.deliver.AppRunningModel;

/**
 * The web page screen for pages meant for the X5 engine; it shows them like QfqWebViewActivity.
 */
public class QfqX5WebViewActivity extends QfqWebViewActivity {

    /** X5 pages do not handle running-app checks (JsBridge.checkIfAppHasRunning). */
    @Override
    public void handleDeliverModel(AppRunningModel model) {
    }
}
