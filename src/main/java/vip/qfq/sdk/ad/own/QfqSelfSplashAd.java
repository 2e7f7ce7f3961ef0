/*
 * Shows the first listed ad's base64 HTML page in an X5 WebView and exposes a JsBridge to it as
 * "QFQAd", so the page's show, click and error calls reach the listener on the UI thread.
 * loadContent starts two timers: an optional skip countdown through AdSkipManager and a fixed
 * DISPLAY_MS timeout. end() lets only the first timer that fires while a listener is set reach it.
 * The listener should be set before loadContent, or the timer events find no listener.
 */
package vip.qfq.sdk.ad.own;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.callback.SimpleCallback;
import vip.qfq.sdk.ad.hook.AdSkipManager;
import vip.qfq.sdk.ad.model.res.QfqRespSelfAd;

/**
 * The self-rendered splash ad: the first ad's page, full size. It ends once: skipped when the skip
 * countdown of the position's originality style (seconds, 0 = none) runs out first, else when its
 * display time is over.
 */
public class QfqSelfSplashAd extends QfqBaseSelfAd implements SelfSplashAds {
    /** How long the splash shows when it is not skipped. */
    private static final long DISPLAY_MS = 5000;
    private QfqRespSelfAd adResponse;
    private SelfSplashInteractionListener interactionListener;
    /**
     * Set by the first end() that finds a listener; it keeps the later timer from reporting a
     * second ending.
     */
    private boolean ended;

    public QfqSelfSplashAd(Context context, QfqRespSelfAd adModel) {
        super(context);
        this.adResponse = adModel;
        inflate(getContext(), R.layout.qfq_self_feed_ad, this);
        // webView must be assigned before initWebView, because initWebView calls attachJsBridge,
        // which skips registration while webView is null.
        webView = findViewById(R.id.qfq_self_feed_ad_webView);
        initWebView(webView);
    }

    public void setAdInteractionListener(SelfSplashInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void attachJsBridge() {
        if (webView != null) {
            // "QFQAd" is the name the ad page's JavaScript uses to reach the bridge methods.
            webView.addJavascriptInterface(new JsBridge(), "QFQAd");
        }
    }

    public void loadContent() {
        // The answer must contain at least one ad; get(0) throws on an empty list, and only the
        // first ad is shown.
        QfqRespSelfAd.QfqActionInfo aInfo = adResponse.getModel().getAdsList().get(0);
        // The bytes decoded from base64 become a String with the platform default charset, then
        // load with a null base URL.
        String html = new String(Base64.decode(aInfo.getContent().getBytes(), Base64.DEFAULT));
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // For example, style 3 skips at 3000 ms, before the 5000 ms timeout, so onSkip fires;
        // style 7 would skip at 7000 ms, so the timeout ends it first with onTimeout; style 0
        // leaves only the timeout.
        if (adResponse.getOriginalityStyle() > 0) {
            AdSkipManager.getInstance().bindSkipView(this, adResponse.getOriginalityStyle(), new SimpleCallback() {
                @Override
                public void onComplete() {
                    end(true);
                }
            });
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                end(false);
            }
        }, DISPLAY_MS);
    }

    /**
     * The listener's onSkip means skipped and onTimeout means the display time
     * is over (the meanings SelfSplashAdLoader gives them).
     */
    private void end(boolean skipped) {
        // Without a listener it returns before setting ended, so a later timer can still report
        // once a listener has been set.
        if (ended || interactionListener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            interactionListener.onSkip();
        } else {
            interactionListener.onTimeout();
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void onAdShow() {
            // JavaScript interface methods run on a WebView background thread; post moves the
            // listener call to the UI thread and checks the listener only when it runs.
            post(new Runnable() {
                @Override
                public void run() {
                    if (interactionListener != null) {
                        interactionListener.onAdShown();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onAdClicked() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onError(final int code, final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (interactionListener != null) {
                        interactionListener.onAdError(code, msg);
                    }
                }
            });
        }
    }
}
