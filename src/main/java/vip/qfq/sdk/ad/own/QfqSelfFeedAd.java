/*
 * Feed ad view that decodes a Base64 HTML creative from the first entry of a QfqRespSelfAd and
 * sizes itself to keep that entry's aspect ratio at a given width. It shows the creative in a
 * WebView. Page scripts report show, click and error events through a bridge registered as QFQAd,
 * and each event is posted to the Activity's UI thread before it reaches a weakly held listener.
 * The three-argument constructor sets the response and the WebView, so it must run before
 * loadContent.
 */
package vip.qfq.sdk.ad.own;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.model.res.QfqRespSelfAd;

public class QfqSelfFeedAd extends QfqBaseSelfAd implements SelfFeedAds {
    private RelativeLayout rootLayout;
    private QfqRespSelfAd adResponse;
    /**
     * Held weakly, so the caller must keep its own reference or callbacks stop silently once the
     * listener is collected.
     */
    protected WeakReference<SelfFeedInteractionListener> interactionListener;
    /**
     * Weak, so the bridge does not keep the Activity alive; if the Activity is gone, bridge events
     * are dropped.
     */
    private WeakReference<Activity> activity;

    public SelfFeedInteractionListener getInteractionListener() {
        if (interactionListener != null && interactionListener.get() != null) {
            return interactionListener.get();
        } else {
            return null;
        }
    }
    public void setAdInteractionListener(SelfFeedInteractionListener  interactionListener) {
        this.interactionListener = new WeakReference<>(interactionListener);
    }

    public QfqSelfFeedAd(Context context) {
        super(context);
    }

    @Override
    public void attachJsBridge() {
        // Does nothing until the WebView exists, and only the three-argument constructor assigns
        // it.
        if(webView!=null)
            // 设置H5通过addJavascriptInterface 调用 native
            webView.addJavascriptInterface(new JsBridge(), "QFQAd");
    }

    public QfqSelfFeedAd(Context context, QfqRespSelfAd adModel, int width) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException; the bridge
        // needs the Activity for runOnUiThread.
        activity = new WeakReference<>((Activity) context);
        this.adResponse = adModel;
        View view = inflate(getContext(), R.layout.qfq_self_feed_ad, this);
        webView = view.findViewById(R.id.qfq_self_feed_ad_webView);
        rootLayout = view.findViewById(R.id.qfq_ad_root_rl);
        initWebView(webView);
        resizeByWidth(width);
    }

    public void loadContent() {
        // Only the first ad entry is used, and an empty list throws.
        QfqRespSelfAd.QfqActionInfo aInfo = adResponse.getModel().getAdsList().get(0);
        // The decoded bytes become a String in the platform default charset before they are loaded
        // as UTF-8 HTML.
        String html = new String(Base64.decode(aInfo.getContent().getBytes(), Base64.DEFAULT)); // decode base64
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void resizeByWidth(int width) {
        QfqRespSelfAd.QfqActionInfo aInfo = adResponse.getModel().getAdsList().get(0);
        // The cast succeeds only if rootLayout's parent in the inflated layout is a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // Height keeps the entry's aspect ratio: a 640x320 creative at width 1080 gives
        // 320/640*1080 = 540.
        int h = (int) ((float) aInfo.getHeight() / (float) aInfo.getWidth() * (float) width);
        params.width = width;
        params.height = h;
        rootLayout.setLayoutParams(params);
    }

    @NonNull
    public View getAdView() {
        return this;
    }

    private class JsBridge {
        @JavascriptInterface
        public void onAdShow() {
            // Bridge methods are called on WebView's JavaScript thread, so each event is posted to
            // the UI thread before it reaches the listener.
            if(activity==null|| activity.get() == null){
                return;
            }
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getInteractionListener()!=null){
                        getInteractionListener().onAdShown();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onAdClicked() {
            if(activity==null|| activity.get() == null){
                return;
            }
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getInteractionListener()!=null){
                        getInteractionListener().onAdClicked();
                    }
                }
            });

        }

        @JavascriptInterface
        public void onError(final int code, final String msg) {
            if(activity==null|| activity.get() == null){
                return;
            }
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getInteractionListener()!=null){
                        getInteractionListener().onAdError(code, msg);
                    }
                }
            });

        }

        @JavascriptInterface
        public void openInnerUrl(String url, String title, String adId) {
            if(activity==null|| activity.get() == null){
                return;
            }
            // Unlike the other bridge calls, this runs on the JavaScript thread; the action is
            // reported with -1 before the inner page opens.
            SelfAdHelper.reportAction(adId, "openInnerUrl", url, -1);
            SelfAdHelper.openInnerUrl(activity.get(), url, title, adId);
        }
    }

}
