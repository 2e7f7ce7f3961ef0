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
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.ad.video.ToRewardVideoAd;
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
            Log.i(TAG, "reward video reward, hasReward " + ad.hasReward());
        }

        public void onAdClose(ToRewardVideoAd ad) {
            Log.i(TAG, "reward video closed, hasReward " + ad.hasReward());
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
