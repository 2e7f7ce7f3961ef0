/*
 * Holds two broadcast receivers that pass results back into a WebView as JavaScript calls. Both
 * are inner classes, so they read the weakly held WebView and JsBridge of the enclosing object.
 * This means the receivers do not keep those objects alive.
 */
package vip.qfq.sdk.ad.web.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import vip.qfq.sdk.ad.jsbridge.JsBridge;
import vip.qfq.sdk.ad.model.deliver.QfqDownloadModel;

public class JsBridgeReceivers {

    /**
     * Both references must still be alive when a broadcast comes in, because onReceive calls get()
     * on them without a check.
     */
    private WeakReference<WebView> webViewRef;
    private WeakReference<JsBridge> callbackRef;

    public JsBridgeReceivers(final WebView webView, final JsBridge jsBridgeCallback) {
        webViewRef = new WeakReference<>(webView);
        callbackRef = new WeakReference<>(jsBridgeCallback);
    }


    public class ShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0. The result is first reported through the bridge and
            // then passed to the page.
            int shareResult = intent.getIntExtra("SHARE_RESULT", 0);
            //统计上报
            callbackRef.get().reportAction(callbackRef.get().shareImageUrl, "share", callbackRef.get().shareChannel, shareResult);

            // shareTitle is used as the JavaScript function name; for example, "onShare" with a
            // result of 1 gives "javascript:onShare(1)".
            String callName = "javascript:" + callbackRef.get().shareTitle + "(" + shareResult + ")";
            webViewRef.get().loadUrl(callName);
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            QfqDownloadModel downloadApkInfo = intent.getParcelableExtra("download_apk_info");
            // The model's jsCallback names the function and progress is its argument; for example,
            // "onProgress" with 40 gives "javascript:onProgress(40)".
            String callName = "javascript:" + downloadApkInfo.jsCallback + "(" + downloadApkInfo.progress + ")";
            webViewRef.get().loadUrl(callName);
        }

    }

}
