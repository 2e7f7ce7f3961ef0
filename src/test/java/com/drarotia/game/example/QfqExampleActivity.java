/*
 * Example host screen for the QFQ SDK: a small web page, an ad container and a grid of buttons,
 * each routed through call(). call() turns a button label into the ad code "qfq_" plus the label
 * with spaces as underscores. It sends ad formats to load(), which creates the SDK loader for that
 * format into the container and keeps the latest feed, banner or interstitial loader for
 * "destroy". The activity also serves as the ActivityHost for its JsBridge. A download receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.drarotia.game.example;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqBannerAdLoader;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.QfqRewardVideoListener;
import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.activity.popup.ActivityHost;
import vip.qfq.sdk.ad.jsbridge.JsBridge;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.model.deliver.QfqDownloadModel;
import vip.qfq.sdk.ad.service.QfqDownloadApkService;
import vip.qfq.sdk.ad.web.receiver.JsBridgeReceivers;

/**
 * The QFQ SDK's library example: a host screen with an ad container, a page and one button per
 * call (splash, feed, banner and interstitial ads of each channel's ad code in the stand-in
 * server's configuration, destroy, reward video, login, logout, APK download). Every callback is
 * logged under the tag QfqExample. Run it with `start com.drarotia.game.example.QfqExampleActivity`
 * after the SDK's storage permission is granted (steps/qfq-example.steps).
 */
public class QfqExampleActivity extends Activity implements ActivityHost {
    static final String TAG = "QfqExample";
    /**
     * Each ad call clears this container before loading into it.
     */
    FrameLayout container;
    PageView page;
    /** What onAdDestroy is called on: the last feed, banner or interstitial loader. */
    private Runnable destroy;
    /**
     * The same instance is kept so onDestroy can unregister exactly what onCreate registered.
     */
    private JsBridgeReceivers.DownloadReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        page = new PageView(this);
        // The page defines onDownloadProgress(p), which rewrites its paragraph as "download p%".
        // The download's jsCallback names this function.
        page.loadData("<html><body><p id='p'>download</p><script>function onDownloadProgress(p)"
                + "{document.getElementById('p').innerText='download ' + p + '%';}</script></body></html>", "text/html", "utf-8");
        // The page is fixed at 40 px high; the container's weight of 1 gives it all the remaining
        // height.
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.LTGRAY);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Labels double as ad codes: "feed gdt express" becomes "qfq_feed_gdt_express". The 16
        // labels at 4 per row make 4 rows.
        String[] buttons = {"splash csj", "splash gdt", "splash official", "feed gdt", "feed gdt express",
                "feed csj", "feed csj express", "feed official", "banner gdt", "banner csj",
                "interaction csj", "destroy", "reward video", "login", "logout", "download"};
        LinearLayout row = null;
        for (int i = 0; i < buttons.length; i++) {
            // A new row starts at every fourth button, and i = 0 creates the first, so row is
            // never null when used.
            if (i % 4 == 0) {
                row = new LinearLayout(this);
                root.addView(row);
            }
            final Button button = new Button(this);
            button.setText(buttons[i]);
            button.setTextSize(9);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "click " + button.getText());
                    call(button.getText().toString());
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(root);
        // The page hears the download's progress through its JsBridge's receivers.
        JsBridgeReceivers receivers = new JsBridgeReceivers(page, new JsBridge(this));
        downloadReceiver = receivers.new DownloadReceiver();
        // The receiver is registered with LocalBroadcastManager, so it only hears broadcasts sent
        // within the app.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                new IntentFilter("qufenqian.sdk.ad:action_download_broad_cast"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    void call(String name) {
        String[] words = name.split(" ");
        // words[0] is the format. For example, "splash csj" gives format "splash" and code
        // "qfq_splash_csj"; labels that are not ads leave the code unused.
        String code = "qfq_" + name.replace(' ', '_');
        if (words[0].equals("splash") || words[0].equals("feed") || words[0].equals("banner") || words[0].equals("interaction")) {
            container.removeAllViews();
            // Ads are offered the full display width, with a height of 0.
            QfqAdSlot slot = new QfqAdSlot.Builder().adCode(code)
                    .adViewAcceptedSize(getResources().getDisplayMetrics().widthPixels, 0).userId("example").build();
            // load() returns false when the SDK gives no loader for the code, and then only a log
            // line appears.
            if (!load(words[0], slot)) {
                Log.d(TAG, name + " no loader");
            }
        } else if (name.equals("destroy")) {
            // destroy stays null until a feed, banner or interstitial loader is created, since
            // splash never sets it. The child count logged next shows what the destroy left
            // behind.
            if (destroy != null) {
                destroy.run();
            }
            Log.d(TAG, "destroyed, views in the container: " + container.getChildCount());
        } else if (name.equals("reward video")) {
            QfqAdSdk.getAdManager().openRewardVideo(this, "qfq_video", new QfqRewardVideoListener() {
                @Override
                public void onVideoClose() {
                    Log.d(TAG, "reward video onVideoClose");
                }

                @Override
                public void onVideoShow() {
                    Log.d(TAG, "reward video onVideoShow");
                }

                @Override
                public void onVideoError() {
                    Log.d(TAG, "reward video onVideoError");
                }
            });
        } else if (name.equals("login")) {
            QfqAdSdk.getUserManager().login(new QfqUserManager.UserListener() {
                @Override
                public void loginSucceed(QfqUserInfo user) {
                    Log.d(TAG, "login " + user.getId() + " coin " + user.getCoin());
                }

                @Override
                public void loginFailed(String error) {
                    Log.d(TAG, "login failed " + error);
                }
            });
        } else if (name.equals("logout")) {
            QfqAdSdk.getUserManager().logout();
            Log.d(TAG, "logout, user " + QfqAdSdk.getUserManager().getUser());
        } else if (name.equals("download")) {
            QfqDownloadModel model = new QfqDownloadModel();
            // The APK URL is built from the SERVER_PORT system property.
            model.url = "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/qfq/demo.apk";
            model.jsCallback = "onDownloadProgress";
            QfqDownloadApkService.start(this, model);
        }
    }

    private boolean load(final String format, QfqAdSlot slot) {
        // name, for example "splash qfq_splash_csj", prefixes every log line of this ad.
        final String name = format + " " + slot.getAdCode();
        if (format.equals("splash")) {
            QfqSplashAdLoader loader = QfqAdSdk.getAdManager().createSplashAdLoader(slot, this);
            // Nothing is loaded when the SDK returns no loader for the slot's code.
            if (loader != null) {
                loader.loadSplashAd(container, new QfqSplashAdLoader.SplashAdListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, name + " onAdShow");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, name + " onAdClicked");
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, name + " onError " + code + " " + message);
                    }

                    @Override
                    public void onSkip() {
                        Log.d(TAG, name + " onSkip");
                        // On skip or timeout the splash view is removed so the container is empty
                        // again.
                        container.removeAllViews();
                    }

                    @Override
                    public void onTimeout() {
                        Log.d(TAG, name + " onTimeout");
                        container.removeAllViews();
                    }
                });
            }
            return loader != null;
        }
        // One Listener serves all three remaining formats, since it implements each of their
        // listener interfaces.
        Listener listener = new Listener(name);
        if (format.equals("feed")) {
            final QfqFeedAdLoader loader = QfqAdSdk.getAdManager().createFeedAdLoader(slot, this);
            if (loader != null) {
                loader.loadFeedAd(container, listener);
                // Each load replaces destroy, so "destroy" only acts on the most recent loader.
                destroy = new Runnable() {
                    @Override
                    public void run() {
                        loader.onAdDestroy();
                    }
                };
            }
            return loader != null;
        } else if (format.equals("banner")) {
            final QfqBannerAdLoader loader = QfqAdSdk.getAdManager().createBannerAdLoader(slot, this);
            if (loader != null) {
                loader.loadBannerAd(container, listener);
                destroy = new Runnable() {
                    @Override
                    public void run() {
                        loader.onAdDestroy();
                    }
                };
            }
            return loader != null;
        }
        // Any other format falls through to an interstitial. call() only passes interaction here,
        // since splash, feed and banner return earlier.
        final QfqInteractionAdLoader loader = QfqAdSdk.getAdManager().createInteractionAdLoader(slot, this);
        if (loader != null) {
            loader.loadInteractionAd(container, listener);
            destroy = new Runnable() {
                @Override
                public void run() {
                    loader.onAdDestroy();
                }
            };
        }
        return loader != null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void updateToolbarState(String json) {
        Log.d(TAG, "toolbar " + json);
    }

    @Override
    public void onRewardVerify() {
        Log.d(TAG, "onRewardVerify");
    }

    /** Logs the callbacks of a feed, banner or interstitial ad. */
    private static class Listener implements QfqFeedAdLoader.FeedAdListener, QfqBannerAdLoader.BannerAdListener,
            QfqInteractionAdLoader.InteractionAdListener {
        private final String name;

        Listener(String name) {
            this.name = name;
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, name + " onAdShow");
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, name + " onAdClicked");
        }

        @Override
        public void onError(int code, String message) {
            Log.d(TAG, name + " onError " + code + " " + message);
        }
    }

    /** The page: it logs each script call it is given, as its console would. */
    static class PageView extends WebView {
        PageView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            // Every URL, including javascript: calls the SDK makes into the page, is logged before
            // it is loaded.
            Log.d(TAG, "page " + url);
            super.loadUrl(url);
        }
    }
}
