/*
 * Keeps one process-wide AdConfig in sConfig, and the getters below read it. init loads the JSON
 * saved under sp_key_ad_config in the sp_name_sdk prefs over the defaults. fetchConfig asks the
 * stat server's config path for a fresh one, saves the raw response text under that same key, and
 * then swaps sConfig on the main thread before calling back. A config fetched in one run therefore
 * becomes the starting config of the next run once init is called. saveReserveAdCount writes a
 * dated count into ToDaySPUtils in the form ShowCountUtils.readCount expects.
 */
package ads.config;


import com.alibaba.fastjson.JSON;
import com.to.base.common.TLog;

import java.io.IOException;

import app.common.SharedPrefsHelper;
import app.common.ShowCountUtils;
import app.sdk.common.stat.AdStatReporter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import sdk.core.base.config.AdConfig;

/**
 * Holds the behaviour config: the defaults of AdConfig, then the last config fetched from the
 * config endpoint of the stat server (kept in prefs for the next start).
 */
public class AdConfigManager {
    /**
     * Replaced as a whole by init and by fetchConfig. Until either succeeds, the getters return
     * AdConfig's field initial values.
     */
    public static AdConfig sConfig = new AdConfig();
    public static boolean showDownloadGuide = true;

    public interface ConfigCallback {
        void onConfigSuccess(AdConfig config);
    }

    public static void init() {
        // A null here means nothing was ever saved, so sConfig keeps whatever it already holds.
        String saved = SharedPrefsHelper.open("sp_name_sdk").preferences.getString("sp_key_ad_config", null);
        if (saved != null) {
            sConfig = JSON.parseObject(saved, AdConfig.class);
        }
    }

    public static void fetchConfig(final ConfigCallback callback) {
        // Creates the shared HTTP client if it does not exist yet; without this, a first call
        // would enqueue on a null client.
        AdStatReporter.init();
        Request request;
        try {
            // url() may return the bare path config?appKey=... when no base is set.
            // Request.Builder rejects such a non-http URL with IllegalArgumentException, so the
            // fetch is logged and dropped.
            request = new Request.Builder().url(AdStatReporter.url("config?appKey=" + AdStatReporter.appKey)).build();
        } catch (IllegalArgumentException e) {
            TLog.e("AdConfigManager", "config failed", e.getMessage());
            return;
        }
        AdStatReporter.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TLog.e("AdConfigManager", "config failed", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read first; on a non-2xx status it is discarded, and both sConfig
                // and the prefs stay as they were.
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    TLog.e("AdConfigManager", "config failed", response.code());
                    return;
                }
                final AdConfig config = JSON.parseObject(text, AdConfig.class);
                // The raw server text is stored, not a re-serialised object, so a later init
                // parses exactly what was received.
                SharedPrefsHelper.open("sp_name_sdk").edit().putString("sp_key_ad_config", text).apply();
                // OkHttp runs this callback on its own worker thread, so the sConfig swap and the
                // caller's callback are posted to the main thread.
                AdStatReporter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sConfig = config;
                        TLog.i("AdConfigManager", "config", JSON.toJSONString(config));
                        if (callback != null) {
                            callback.onConfigSuccess(config);
                        }
                    }
                });
            }
        });
    }

    public static boolean isCoinVideoGuideFingerOn() {
        return sConfig.coinVideoGuideFinger;
    }

    public static boolean shouldShowNewClick() {
        return sConfig.newClickEnabled;
    }

    public static int getFloatingButtonCloseTiming() {
        return sConfig.floatingButtonCloseTiming;
    }

    public static void saveReserveAdCount(int count) {
        SharedPrefsHelper.open("ToDaySPUtils").edit().putString("to_sdk_reserve_ad_count_pre_day",
                ShowCountUtils.formatRecord(System.currentTimeMillis(), count)).apply();
    }
}
