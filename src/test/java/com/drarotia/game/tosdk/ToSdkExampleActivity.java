package com.drarotia.game.tosdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.to.base.activity.ToWebViewActivity;
import com.to.tosdk.ToSdk;
import com.to.tosdk.ToSdkAd;
import com.to.tosdk.ToSdkConfig;
import com.to.tosdk.ToSdkHelper;
import com.to.tosdk.ad.ToAdListener;
import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.coin_video.ToCoinVideoAd;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.download.GlobalDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ad.download2.GlobalAdListeners;

/**
 * The ToSdk library example: a host screen that calls the SDK's public API from its buttons, as an
 * app would. Run it with steps/tosdk.steps.
 */
public class ToSdkExampleActivity extends Activity {
    static final String TAG = "ToSdkExample";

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

    final GlobalCoinRewardListener coinListener = new GlobalCoinRewardListener() {
        public void onCoinReward(ToBaseAd ad, int coinAmount, int actualCoinAmount) {
            Log.i(TAG, "coin reward " + coinAmount + " " + actualCoinAmount);
        }

        public void onCoinExcess(ToBaseAd ad, int coinAmount, int actualCoinAmount) {
            Log.i(TAG, "coin excess " + coinAmount + " " + actualCoinAmount);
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
            ToSdkAd.getInstance().setDeviceId("");
            Log.i(TAG, "needTransferCoin " + ToSdkAd.getInstance().needTransferCoin());
            ToSdkAd.getInstance().setDeviceId("device-2");
            Log.i(TAG, "device id " + ToSdkAd.sDeviceId + ", needTransferCoin " + ToSdkAd.getInstance().needTransferCoin());
        });
        button(buttons, "Install APK", v -> ToSdkAd.getInstance().installApkByPath(apk().getPath()));
        button(buttons, "Web page", v -> ToWebViewActivity.start(this,
                "http://127.0.0.1:" + System.getProperty("SERVER_PORT") + "/tosdk/page.html", "Landing page"));
        button(buttons, "Coin video", v -> ToSdkAd.getInstance().loadCoinVideoAd(new ToAdListener<ToCoinVideoAd>() {
            public void onAdLoaded(ToCoinVideoAd ad) {
                Log.i(TAG, "coin video loaded " + ad.getTitle());
                ad.showCoinVideoAd(ToSdkExampleActivity.this, coinVideoListener, new int[]{100, 30});
            }

            public void onError(String msg) {
                Log.i(TAG, "coin video error " + msg);
            }
        }));
        setContentView(buttons);
    }

    private static void logListeners() {
        Log.i(TAG, "download listeners " + GlobalAdListeners.downloadListeners.size()
                + ", coin listeners " + GlobalAdListeners.coinRewardListeners.size());
    }

    private void button(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /** A downloaded APK, as the SDK's downloads leave them in the external Download folder. */
    static File apk() {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/example.apk");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        } catch (IOException e) {
            Log.e(TAG, "apk", e);
        }
        return file;
    }
}
