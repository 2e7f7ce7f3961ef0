/*
 * loadAd asks Ads/List for the ad id (sent as codeId, with the official platform id as appId) on
 * the official server, or on the test server in debug. play overlays a clickable black full-screen
 * FrameLayout on the activity's content. The overlay holds the decoded HTML page, a countdown
 * label and a hidden close button, both in the top-end corner. A self-reposting runnable then
 * ticks once a second on the main thread until the reward.
 */
package vip.qfq.sdk.ad.own;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.res.QfqRespSelfAd;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.util.AdConstants;
import vip.qfq.sdk.ad.util.AdInfoHelper;

/**
 * The self-rendered reward video: the first ad the self-ad server lists (Ads/List) for the ad id,
 * its page shown over the activity. After REWARD_SECONDS the reward is earned (onRewarded) and a
 * close button appears; closing it ends the ad (onDismissed). Every callback comes after the
 * server's answer, so a listener set right after loadAd hears them all.
 */
public class SelfVideoAdManager implements SelfVideoAd {
    /** Seconds the video plays before the reward is earned and it may be closed. */
    private static final int REWARD_SECONDS = 5;
    /**
     * None of the load or play paths checks it for null, so it must be set before the server
     * answers.
     */
    private SelfVideoInteractionListener listener;

    @Override
    public void setLoadListener(SelfVideoInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final Activity activity, String posId, QfqAdInfo adInfo) {
        JSONObject params = new JSONObject();
        // If a put fails, the error is printed and the request still goes out with the params that
        // were set.
        try {
            params.put("appId", AdInfoHelper.getPlatformId("official"));
            params.put("codeId", adInfo.getAdId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = AdConstants.officialUrl; // 正式
        // With no SDK config, the official URL is used.
        if (SdkManager.getInstance().config != null && SdkManager.getInstance().config.isDebug()) {
            url = AdConstants.testOfficialUrl; // 测试
        }
        AdApi.getInstance().get(url, "Ads/List", params, new Response.JsonResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                QfqRespSelfAd respAds = new Gson().fromJson(resp.toString(), QfqRespSelfAd.class);
                if (respAds.getModel() == null || respAds.getModel().getAdsList() == null
                        || respAds.getModel().getAdsList().isEmpty()) {
                    // A missing or empty list and a failed request (below) report the same code
                    // 1200 and message, so the listener cannot tell them apart.
                    listener.onLoadFailed(1200, "激励视频异常");
                } else {
                    play(activity, respAds.getModel().getAdsList().get(0));
                }
            }
        }, new Response.ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                listener.onLoadFailed(1200, "激励视频异常");
            }
        });
    }

    private void play(Activity activity, QfqRespSelfAd.QfqActionInfo ad) {
        final FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.BLACK);
        // Being clickable, the overlay consumes touches that would otherwise reach the activity's
        // views underneath.
        screen.setClickable(true);
        WebView page = new WebView(activity);
        String html = new String(Base64.decode(ad.getContent().getBytes(), Base64.DEFAULT));
        page.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        screen.addView(page);
        final TextView countdown = new TextView(activity);
        countdown.setTextColor(Color.WHITE);
        screen.addView(countdown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The close button shares the countdown's corner; they are never shown together, because
        // the tick hides the countdown when it shows the button.
        final Button close = new Button(activity);
        close.setText("关闭");
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) screen.getParent()).removeView(screen);
                // Runs after the overlay is removed from its parent, so the activity's own content
                // is visible again when onDismissed fires.
                listener.onDismissed();
            }
        });
        screen.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // addContentView puts the overlay after the existing content, so it is drawn above it at
        // full size.
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Fires once the overlay is attached, without waiting for the page to finish loading.
        listener.onShown();
        screen.post(new Runnable() {
            // Each play has its own counter. Trace: the first run shows "5s" at once, then "4s" to
            // "1s" one second apart; at about 5 s left is 0, so the countdown hides, close appears
            // and onRewarded fires once.
            private int left = REWARD_SECONDS;

            @Override
            public void run() {
                if (left > 0) {
                    // The post-decrement shows the current value before lowering it, so the label
                    // counts 5 down to 1, never showing 0.
                    countdown.setText(left-- + "s");
                    screen.postDelayed(this, 1000);
                } else {
                    countdown.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    listener.onRewarded();
                }
            }
        });
    }
}
