/*
 * Sends JSON POSTs to the stat server through one shared OkHttp client. report, reportStat and
 * requestCoin each build a body for their own path and pass it to post. post adds appKey, sends
 * asynchronously, and routes the outcome to an optional CoinCallback on the main thread. url()
 * also builds the address for AdConfigManager's config fetch. appKey and baseUrl are plain static
 * fields to set before requests go out: a null appKey is simply left out of the body, and without
 * a base url() falls back to the bare path.
 */
package app.sdk.common.stat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.to.base.common.TLog;
import com.to.base.network.CoinBusinessType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sdk.core.base.stat.AdStatInfo;

/**
 * Posts stat events and coin requests as JSON to the stat server at baseUrl. The system property
 * TOSDK_STAT_URL, when set, takes the place of baseUrl. Coin results come back on the main thread.
 */
public class AdStatReporter {
    public static String appKey;
    public static String baseUrl;
    public static String loginKey;
    public static OkHttpClient client;
    /**
     * Bound to the main looper when the class loads, so every posted callback runs on the UI
     * thread, whichever thread made the request.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Builds the client once, with 10 s connect and read timeouts; later calls keep the existing
     * client.
     */
    public static void init() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
    }

    public static String url(String path) {
        String base = System.getProperty("TOSDK_STAT_URL", baseUrl);
        return TextUtils.isEmpty(base) ? path : (base.endsWith("/") ? base : base + "/") + path;
    }

    public static void report(String event, AdStatInfo info, CoinCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            // With no info, the body holds only event plus appKey. A null field of info adds no
            // key, because org.json's put removes a name whose value is null.
            if (info != null) {
                body.put("id", info.id).put("source", info.source).put("extra", info.extra)
                        .put("title", info.title).put("url", info.url).put("type", info.type);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the partly built body is still posted.
            TLog.e("AdStatReporter", e.getMessage());
        }
        post("stat/report", body, callback);
    }

    public static void reportStat(String requestId, String event, int resultCode, String msg, CoinCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("requestId", requestId).put("event", event).put("resultCode", resultCode).put("msg", msg);
        } catch (JSONException e) {
            TLog.e("AdStatReporter", e.getMessage());
        }
        post("stat/task", body, callback);
    }

    public static void requestCoin(int adType, CoinBusinessType type, int coin, String deviceId,
                                   String orderId, String extra, CoinCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // type must not be null: type.name() would throw a NullPointerException, which the
            // JSONException catch does not handle.
            body.put("adType", adType).put("businessType", type.name()).put("coin", coin)
                    .put("deviceId", deviceId).put("orderId", orderId).put("extra", extra);
        } catch (JSONException e) {
            TLog.e("AdStatReporter", e.getMessage());
        }
        post("coin/commit", body, callback);
    }

    private static void post(String path, JSONObject body, final CoinCallback callback) {
        try {
            init();
            // Added here, so every path sends the key without its caller having to set it.
            body.put("appKey", appKey);
            Request request = new Request.Builder().url(url(path))
                    .post(RequestBody.create(JSON, body.toString())).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(callback, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read on the worker thread; a missing body gives an empty string instead of
                    // null.
                    final String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses go to onFailure with a reason such as http 500, and the
                        // body text is dropped.
                        fail(callback, "http " + response.code());
                    } else if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(text);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building or enqueuing, such as an unusable URL from url(),
            // and reports them the same way as network errors.
            fail(callback, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Always logs the reason. When a callback is given, onFailure is posted to the main thread,
     * just like onSuccess.
     */
    private static void fail(final CoinCallback callback, final String reason) {
        TLog.e("AdStatReporter", "request failed", reason);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(reason);
                }
            });
        }
    }
}
