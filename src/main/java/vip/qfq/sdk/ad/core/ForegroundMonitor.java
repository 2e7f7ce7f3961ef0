/*
 * Tracks whether the app is in the foreground from activity resume and pause events, which
 * register hooks up. Each event sets a raw flag and restarts a 500 ms timer on the main thread.
 * The timer's check acts only when the flag differs from the last state it acted on. On entering
 * the foreground it records the start time. On leaving, it reports the elapsed milliseconds to the
 * "stay" service through AdApi and tells background subscribers in NotificationCenter. All of this
 * state is static and shared by every instance.
 */
package vip.qfq.sdk.ad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.api.AdApi;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;

public class ForegroundMonitor {
    /**
     * This is the latest raw value set by a resume or pause event, which may still change before
     * the check runs.
     */
    public static boolean isForeground;
    /**
     * This is the last state that checkRunnable acted on; comparing it with isForeground tells
     * whether there was a real change.
     */
    public static boolean wasForeground = false;
    private static Context appContext;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isForeground != wasForeground) {
                if (isForeground) {
                    onEnterForeground();
                    foregroundStartTime = System.currentTimeMillis();
                } else {
                    // This branch needs wasForeground to be true, which can only happen after the
                    // foreground branch has set foregroundStartTime. So the elapsed time is always
                    // measured from a real start.
                    reportStayTime(System.currentTimeMillis() - foregroundStartTime);
                    NotificationCenter.getInstance().notifyBackground();
                }
                // Updated after the handlers run, so the same state is not reported twice.
                wasForeground = isForeground;
            }
        }
    };
    private static long foregroundStartTime;

    public void register(Context context) {
        Application application = (Application) context.getApplicationContext();
        // The raw context is stored as passed, while the lifecycle callbacks are registered on its
        // Application.
        appContext = context;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                setForeground(true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                setForeground(false);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static void setForeground(boolean isForeground) {
        ForegroundMonitor.isForeground = isForeground;
        if (mainHandler != null) {
            // The timer is restarted on each change, so switching between activities does not
            // count as leaving. For example, a pause at t=0 and a resume at t=200 ms leave one
            // check at t=700 ms, which finds isForeground equal to wasForeground and does nothing.
            mainHandler.removeCallbacks(checkRunnable);
            mainHandler.postDelayed(checkRunnable, 500);
        }
    }

    private static void onEnterForeground() {
    }


    /**
     * 上报停留时间
     *
     * @param stayTime 毫秒
     */
    private static void reportStayTime(long stayTime) {
        try {
            JSONObject params = new JSONObject();
            // The stay time goes in milliseconds under the key "ms". The response and any error
            // are ignored.
            params.put("ms", stayTime);
            AdApi.getInstance().get(null, "stay", params, new Response.JsonResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorCallback() {
                @Override
                public void onError(RequestError error) {

                }
            });
        } catch (JSONException e) {
        }
    }

}
