/*
 * A demo screen of buttons that drive the ad SDK's public calls one at a time. Each button
 * performs one step: init, permissions, global listeners, device id, APK install, web page,
 * floating button, or loading and showing one ad type. Buttons that load an ad store it in a
 * field, and later buttons (unregister, native click/install/open, show reward video) read that
 * field, so they need the matching load to have succeeded first. Callbacks only log under TAG; the
 * load and interaction listeners come from `loaded` and `logging`, so every SDK event leaves one
 * log line.
 */
package com.drarotia.game.tosdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.to.base.activity.ToWebViewActivity;
import com.to.tosdk.ToSdk;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ToSdkConfig;
import com.to.tosdk.ToSdkHelper;
import com.to.tosdk.ad.ToAdListener;
import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.ad.download.ToDownloadAd;
import com.to.tosdk.ad.download_list.ToDownListAd;
import com.to.tosdk.ad.download_list_new.ToDownloadListAdNew;
import com.to.tosdk.ad.native_list.ToNativeAd;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.ad.video.ToRewardVideoAd;
import com.to.tosdk.download.GlobalDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import ad.download.GlobalAdListeners;

/**
 * The ToSdk library example: a host screen that calls the SDK's public API from its buttons, as an
 * app would. Run it with steps/tosdk.steps.
 */
public class ToSdkExampleActivity extends Activity {
    static final String TAG = "ToSdkExample";

    /**
     * Held in a final field so "Add listeners" and "Remove listeners" pass the same instance, and
     * the test can compare the SDK's global list to it by identity.
     */
    final GlobalDownloadListener downloadListener = new GlobalDownloadListener() {
        public void onDownloadStarted(long downloadId, ToBaseAd ad) {
            Log.i(TAG, "download started " + downloadId);
        }

        public void onInstalled(ToBaseAd ad) {
            Log.i(TAG, "installed " + ad.getAdUniqueCode());
        }

        public void onDownloadFailed(long downloadId, ToBaseAd ad) {
            Log.i(TAG, "download failed " + downloadId);
        }

        public void onDownloadFinished(long downloadId, ToBaseAd ad, String path) {
            Log.i(TAG, "download finished " + path);
        }

        public void onDownloadProgress(long downloadId, float progress, ToBaseAd ad) {
            Log.i(TAG, "download progress " + progress);
        }
    };

    /**
     * Same pairing as downloadListener: one instance is added, removed and compared against
     * GlobalAdListeners.coinRewardListeners.
     */
    final GlobalCoinRewardListener coinListener = new GlobalCoinRewardListener() {
        public void onCoinReward(ToBaseAd ad, int coinAmount, int actualCoinAmount) {
            Log.i(TAG, "coin reward " + coinAmount + " " + actualCoinAmount);
        }

        public void onCoinExcess(ToBaseAd ad, int coinAmount, int actualCoinAmount) {
            Log.i(TAG, "coin excess " + coinAmount + " " + actualCoinAmount);
        }
    };

    /**
     * Set only by the "Download ad" load callback; "Unregister download ad" dereferences it, so it
     * stays null until that load succeeds.
     */
    ToDownloadAd downloadAd;
    /**
     * Filled by the "Native ads" load; the click, install and open buttons all use element 0, so
     * they need a loaded, non-empty list.
     */
    List<ToNativeAd> nativeAds;
    /**
     * Set by "Load reward video" and read by "Show reward video", which needs a successful load
     * first.
     */
    ToRewardVideoAd rewardVideoAd;

    final ToRewardVideoAd.RewardAdInteractionListener rewardListener = new ToRewardVideoAd.RewardAdInteractionListener() {
        public void onAdShown(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video shown");
        }

        public void onAdClicked(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video clicked");
        }

        public void onAdDownloadStarted(ToRewardVideoAd ad, long downloadId) {
            Log.i(TAG, "reward video download started " + downloadId);
        }

        public void onDownloadFinished(ToRewardVideoAd ad, String filePath, long downloadId) {
            Log.i(TAG, "reward video download finished " + filePath);
        }

        public void onInstalled(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video app installed");
        }

        public void onAdActivated(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video app opened");
        }

        public void onVideoComplete(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video complete");
        }

        public void onReward(ToRewardVideoAd ad) {
            // hasReward is logged here and again in onAdClose, so the log shows the flag at reward
            // time and at close.
            Log.i(TAG, "reward video reward, hasReward " + ad.hasReward());
        }

        public void onAdClose(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video closed, hasReward " + ad.hasReward());
        }
    };

    final ToCoinVideoAd.CoinVideoAdInteractionListener coinVideoListener = new ToCoinVideoAd.CoinVideoAdInteractionListener() {
        public void onAdShown(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video shown");
        }

        public void onAdClicked(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video clicked");
        }

        public void onAdDownloadStarted(ToCoinVideoAd ad, long downloadId) {
            Log.i(TAG, "coin video download started");
        }

        public void onDownloadFinished(ToCoinVideoAd ad, String filePath, long downloadId) {
            Log.i(TAG, "coin video download finished");
        }

        public void onInstalled(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video installed");
        }

        public void onAdActivated(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video activated");
        }

        public void onVideoReward(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video reward");
        }

        public void onCoinReward(ToCoinVideoAd ad, int coinAmount, int actualCoinAmount) {
            Log.i(TAG, "coin video coins " + coinAmount + " " + actualCoinAmount);
        }

        public void onCoinExcess(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video excess");
        }

        public void onAdClose(ToCoinVideoAd ad) {
            Log.i(TAG, "coin video closed");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Builds a config with no appKey, so init runs on the missing-key path; the test checks
        // that this leaves ToSdkAd.sIsInitSucc false.
        button(buttons, "Init without key", v -> ToSdk.init(getApplication(), new ToSdkConfig.Builder().logEnable(true).build()));
        button(buttons, "Init", v -> ToSdk.init(getApplication(), new ToSdkConfig.Builder().appKey("example-key")
                .logEnable(true).deviceId("device-1").coinTransfer(true).build()));
        button(buttons, "Ask permissions", v -> ToSdkHelper.requestAdPermission(this));
        button(buttons, "Add listeners", v -> {
            ToSdkAd.getInstance().addGlobalDownloadListener(downloadListener);
            ToSdkAd.getInstance().addGlobalCoinListener(coinListener);
            logListeners();
        });
        button(buttons, "Remove listeners", v -> {
            ToSdkAd.getInstance().removeGlobalDownloadListener(downloadListener);
            ToSdkAd.getInstance().removeGlobalCoinListener(coinListener);
            logListeners();
        });
        button(buttons, "Clear listeners", v -> {
            ToSdkAd.getInstance().clearGlobalListener();
            logListeners();
        });
        button(buttons, "Set device id", v -> {
            // The id is set twice, first to an empty string and then to "device-2", with
            // needTransferCoin logged after the first call so the effect of each call can be read
            // from the log.
            ToSdkAd.getInstance().setDeviceId("");
            Log.i(TAG, "needTransferCoin " + ToSdkAd.getInstance().needTransferCoin());
            ToSdkAd.getInstance().setDeviceId("device-2");
            Log.i(TAG, "device id " + ToSdkAd.sDeviceId + ", needTransferCoin " + ToSdkAd.getInstance().needTransferCoin());
        });
        // apk() writes the file on each click before the SDK is handed its path.
        button(buttons, "Install APK", v -> ToSdkAd.getInstance().installApkByPath(apk().getPath()));
        // The port is read from the SERVER_PORT system property at click time, so the running test
        // has to have set it before this button is pressed.
        button(buttons, "Web page", v -> ToWebViewActivity.start(this,
                "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk/page.html", "Landing page"));
        button(buttons, "Show floating button", v -> ToSdkAd.getInstance().showFloatingButton(this, 0, 400));
        button(buttons, "Hide floating button", v -> ToSdkAd.getInstance().hideFloatingButton(this));
        button(buttons, "Download ad", v -> ToSdkAd.getInstance().loadDownloadAd(loaded("download ad", ad -> {
            // The host draws the ad: a title and an action button, in a container the SDK watches.
            downloadAd = ad;
            // Inserted at index 0 so the card sits above the buttons; the card is the container
            // handed to the SDK and the action button is the only clickable view it is given.
            LinearLayout card = new LinearLayout(this);
            TextView title = new TextView(this);
            title.setText(ad.getTitle() + ": " + ad.getSubTitle());
            Button action = new Button(this);
            action.setText(ad.getBtnText());
            card.addView(title);
            card.addView(action);
            buttons.addView(card, 0);
            ad.registerAdInteraction(this, card, Collections.singletonList(action),
                    logging(ToDownloadAd.DownloadAdInteractionListener.class));
        })));
        button(buttons, "Unregister download ad", v -> downloadAd.unregisterAdInteraction());
        button(buttons, "Download list", v -> ToSdkAd.getInstance().loadDownloadListAd(loaded("download list",
                ad -> ad.showAd(this, new int[]{100, 50, 30}, logging(ToDownListAd.DownloadListAdInteractionListener.class)))));
        button(buttons, "Download wall", v -> ToSdkAd.getInstance().loadDownloadListAdNew(loaded("download wall",
                ad -> ad.showAd(this, 80, logging(ToDownloadListAdNew.DownloadListNewListener.class))), 7));
        button(buttons, "Native ads", v -> ToSdkAd.getInstance().loadNativeListAd(loaded("native ads", ads -> {
            nativeAds = ads;
            for (ToNativeAd ad : ads) {
                ad.registerAdInteraction(this, logging(ToNativeAd.NativeAdListener.class));
            }
            // Only the first ad is reported as displayed; the loop above registers every ad, but
            // display, click, install and open are driven for element 0 alone.
            ads.get(0).onAdDisplay();
        })));
        button(buttons, "Native click", v -> nativeAds.get(0).onAdClick());
        button(buttons, "Native install", v -> nativeAds.get(0).installAd());
        button(buttons, "Native open", v -> nativeAds.get(0).activeAd());
        button(buttons, "Native unregister", v -> {
            for (ToNativeAd ad : nativeAds) {
                ad.unregisterAdInteraction();
            }
        });
        button(buttons, "Load reward video", v -> ToSdkAd.getInstance().loadRewardVideoAd(new ToAdListener<ToRewardVideoAd>() {
            public void onAdLoaded(ToRewardVideoAd ad) {
                rewardVideoAd = ad;
                Log.i(TAG, "reward video loaded " + ad.getAdUniqueCode() + ", download ad " + ad.isDownloadAd());
            }

            public void onError(String msg) {
                Log.i(TAG, "reward video error " + msg);
            }
        }));
        button(buttons, "Show reward video", v -> rewardVideoAd.showRewardVideoAd(this, rewardListener));
        button(buttons, "Coin video", v -> ToSdkAd.getInstance().loadCoinVideoAd(new ToAdListener<ToCoinVideoAd>() {
            public void onAdLoaded(ToCoinVideoAd ad) {
                Log.i(TAG, "coin video loaded " + ad.getTitle());
                // ToSdkExampleActivity.this is needed because plain `this` here is the anonymous
                // listener; the coin video is shown as soon as it loads, with no separate show
                // button.
                ad.showCoinVideoAd(ToSdkExampleActivity.this, coinVideoListener, new int[]{100, 30});
            }

            public void onError(String msg) {
                Log.i(TAG, "coin video error " + msg);
            }
        }));
        // Views added after this call, such as the download-ad card, are put into the same layout
        // that is already on screen.
        setContentView(buttons);
    }

    /** A load listener that logs the result and hands a loaded ad on. */
    private <T> ToAdListener<T> loaded(String what, Consumer<T> then) {
        // onAdLoaded logs before handing the ad on, and onError only logs, so `then` runs only on
        // a successful load.
        return new ToAdListener<T>() {
            public void onAdLoaded(T ad) {
                // List results also log their size, e.g. three native ads give "native ads loaded
                // 3"; a single ad logs just "download ad loaded".
                Log.i(TAG, what + " loaded" + (ad instanceof List ? " " + ((List<?>) ad).size() : ""));
                then.accept(ad);
            }

            public void onError(String msg) {
                Log.i(TAG, what + " error " + msg);
            }
        };
    }

    /** An ad interaction listener that logs each call, e.g. "onAdShown Ad 3". */
    @SuppressWarnings("unchecked")
    static <T> T logging(Class<T> type) {
        // Object methods are answered directly so the proxy can sit in collections and be compared
        // by identity; all other calls are logged and return null, so it fits only interfaces
        // whose methods return void or an object type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName();
            }
            StringBuilder line = new StringBuilder(method.getName());
            // A call with no arguments gets a null args array, which is replaced by an empty one
            // so the loop just skips it.
            for (Object arg : args == null ? new Object[0] : args) {
                // Ads are printed by title instead of their toString; any other argument is
                // appended through String.valueOf.
                line.append(' ').append(arg instanceof ToBaseAd ? ((ToBaseAd) arg).getTitle() : arg);
            }
            Log.i(TAG, line.toString());
            return null;
        });
    }

    private static void logListeners() {
        // Reads the SDK's static listener lists directly, so the logged counts show the effect of
        // each add, remove or clear.
        Log.i(TAG, "download listeners " + GlobalAdListeners.downloadListeners.size()
                + ", coin listeners " + GlobalAdListeners.coinRewardListeners.size());
    }

    /**
     * Buttons are appended in call order, so the screen lists them in the order onCreate creates
     * them.
     */
    private void button(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /** A downloaded APK, as the SDK's downloads leave them in the external Download folder. */
    static File apk() {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/example.apk");
        // The result of mkdirs is ignored; if the folder already exists or cannot be made, the
        // write below decides the outcome.
        file.getParentFile().mkdirs();
        // The file is overwritten with four bytes on each call; an IOException is only logged, and
        // the File is returned either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        } catch (IOException e) {
            Log.e(TAG, "apk", e);
        }
        return file;
    }
}
