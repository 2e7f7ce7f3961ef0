/*
 * Bridges ad requests from the JavaScript game to native ad code and sends the outcomes back as
 * JSON messages. regInterfaceAdMoudle registers six MainActivity message handlers; each parses the
 * incoming JSON and calls an empty protected j2n hook that a subclass overrides with real ad
 * calls. The subclass then reports back through the n2j methods, which build JSON and pass it to
 * MainActivity.sendN2JMsg. initInMainActivity must run before any video message arrives, because
 * those handlers post work to the UI thread through the stored Activity. The two video result
 * reporters also call BbgApplication.traceModule.reportPay when a video has played to the end.
 */
package com.drarotia.game.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.drarotia.game.BbgApplication;
import com.drarotia.game.JsEvent;
import com.drarotia.game.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * Base class with no ad logic of its own: behavior comes from subclasses overriding the j2n hooks
 * and regInterfaceModule, and calling the n2j reporters.
 */
public class AdModule {
    //region 基础
    static String TAG = "AdModule";
    protected Application mApplication;
    /**
     * Set only by initInMainActivity; the video handlers cast it to Activity, so it must hold an
     * Activity.
     */
    protected Context mMainActivityContext;
    protected Activity mMainActivityEgret;
    /**
     * Written by both setEgretNative and regInterfaceAdMoudle, so whichever runs last decides the
     * value.
     */
    protected EgretNativeAndroid mNativeAndroid;

    /**
     * Package-private, so only code in this package can construct the module or chain to it from a
     * subclass constructor.
     */
    AdModule(Application application) {
        this.mApplication = application;
    }

    /**
     * If a video message arrives before this call, the handler hits a NullPointerException on the
     * null context; the handler's own catch logs it. A non-Activity context fails right here with
     * ClassCastException.
     */
    public void initInMainActivity(Context context) {
        this.mMainActivityContext = context;
        this.mMainActivityEgret = (Activity) this.mMainActivityContext;
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void initOnPremision() {
    }

    public void setEgretNative(EgretNativeAndroid androidNative) {
        this.mNativeAndroid = androidNative;
    }
    //endregion

    /**
     * 注册接口模块
     */
    public void regInterfaceAdMoudle(EgretNativeAndroid androidNative){
        // Stores the native bridge before registering, so the field is set even when
        // setEgretNative was never called.
        this.mNativeAndroid = androidNative;

        // The load handlers parse on the callback thread and hop to the UI thread only for the
        // hook. A missing key makes getString throw, which is logged, and the hook is not called.
        // Example: {"userId":"u1","videoCode":"c9","extraInfo":"x","jsAskTimestamp":123} leads to
        // j2nLoadVideoAd("u1","c9","x","123"), because getString turns the number into text.
        MainActivity.regJ2NMsg(JsEvent.J2N_TT_LoadVideoAd, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String msg) {
                try {
                    Log.d(TAG, "J2N_TT_LoadVideoAd|msg:" + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    final String userId = jsonObject.getString("userId");
                    final String adCode = jsonObject.getString("videoCode");
                    final String extraInfo = jsonObject.getString("extraInfo");
                    final String jsAskTimestamp = jsonObject.getString("jsAskTimestamp");

                    ((Activity) mMainActivityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "J2N_TT_ShowVideoAd|msg:" + msg);
                            j2nLoadVideoAd(userId,adCode,extraInfo,jsAskTimestamp);
                        }
                    });

                } catch (Exception e) {
                    Log.d(TAG, "J2N_TT_LoadVideoAd|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });


        // Same parse-then-post shape as the rewarded load above, but it feeds j2nLoadVideoFull.
        MainActivity.regJ2NMsg(JsEvent.J2N_TT_LoadVideoFull, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String msg) {
                try {
                    Log.d(TAG, "J2N_TT_LoadVideoFull|msg:" + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    final String userId = jsonObject.getString("userId");
                    final String adCode = jsonObject.getString("videoCode");
                    final String extraInfo = jsonObject.getString("extraInfo");
                    final String jsAskTimestamp = jsonObject.getString("jsAskTimestamp");

                    ((Activity) mMainActivityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "J2N_TT_ShowVideoAd|msg:" + msg);
                            j2nLoadVideoFull(userId,adCode,extraInfo,jsAskTimestamp);
                        }
                    });

                } catch (Exception e) {
                    Log.d(TAG, "J2N_TT_LoadVideoFull|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });


        // Unlike the load handlers, parsing happens inside the runnable, so JSON errors are caught
        // by the inner catch on the UI thread. The outer catch only covers dispatch failures, such
        // as a null context.
        MainActivity.regJ2NMsg(JsEvent.J2N_TT_ShowVideoAd, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String msg) {
                try {
                    ((Activity) mMainActivityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d(TAG, "J2N_TT_ShowVideoAd|msg:" + msg);
                                JSONObject jsonObject = new JSONObject(msg);
                                String videoPos = jsonObject.getString("videoPos");
                                String extraInfo = jsonObject.getString("extraInfo");
                                String userId = jsonObject.getString("userId");
                                // getLong accepts both 123 and "123" and yields 123; any
                                // non-numeric value throws and skips the hook.
                                Long jsAskTimestamp = jsonObject.getLong("jsAskTimestamp");

                                j2nShowVideoAd(videoPos, extraInfo, userId, jsAskTimestamp);

                            } catch (Exception e) {
                                Log.d(TAG, "J2N_TT_ShowVideoAd|err:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "J2N_TT_ShowVideoAd|err:" + e.getMessage());
                }
            }
        });


        // Full-screen counterpart of the show handler above, with the same split between inner and
        // outer catch.
        MainActivity.regJ2NMsg(JsEvent.J2N_TT_ShowVideoFull, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String msg) {
                try {
                    ((Activity) mMainActivityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d(TAG, "J2N_TT_ShowVideoFull|msg:" + msg);
                                JSONObject jsonObject = new JSONObject(msg);
                                String videoPos = jsonObject.getString("videoPos");
                                String extraInfo = jsonObject.getString("extraInfo");
                                String userId = jsonObject.getString("userId");
                                Long jsAskTimestamp = jsonObject.getLong("jsAskTimestamp");

                                j2nShowVideoFull(videoPos, extraInfo, userId, jsAskTimestamp);

                            } catch (Exception e) {
                                Log.d(TAG, "J2N_TT_ShowVideoFull|err:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "J2N_TT_ShowVideoFull|err:" + e.getMessage());
                }
            }
        });


        // The banner handlers call the hook directly on the callback thread without going to the
        // UI thread, so an override that touches views must switch threads itself. getInt
        // truncates fractions, so 320.7 becomes 320.
        MainActivity.regJ2NMsg(JsEvent.J2N_TT_showBannerAd, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String msg) {
                try {
                    Log.d(TAG, "J2N_TT_showBannerAd|msg:" + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    final int widthPx = jsonObject.getInt("widthPx");
                    final int heightPx = jsonObject.getInt("heightPx");
                    final String bannerCode = jsonObject.getString("bannerCode");
                    // bannerId is the key a later hide message uses to name which banner to
                    // remove.
                    final int bannerId = jsonObject.getInt("bannerId");
                    j2nShowBanner(widthPx,heightPx,bannerCode,bannerId);
                }
                catch (Exception e){
                    Log.d(TAG, "J2N_TT_showBannerAd|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });



        MainActivity.regJ2NMsg(JsEvent.J2N_TT_hideBannerAd, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String msg) {
                try {
                    Log.d(TAG, "J2N_TT_hideBannerAd|msg"+msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only bannerId is read; any other fields in the message are ignored.
                    final int bannerId = jsonObject.getInt("bannerId");
                    j2nHideBanner(bannerId);
                }
                catch (Exception e){
                    Log.d(TAG, "J2N_TT_hideBannerAd|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // Runs after the six base handlers are registered, so a subclass override can add its own
        // messages here.
        regInterfaceModule();
    }

    /**
     * The video load and show hooks are invoked on the UI thread; the base versions do nothing, so
     * without an override the game never gets a reply.
     */
    protected void j2nLoadVideoAd(String userId, String adCode, String extraInfo, String jsAskTimestamp){}
    protected void j2nLoadVideoFull(String userId, String adCode, String extraInfo, String jsAskTimestamp){}
    /**
     * Invoked on the message callback thread, not the UI thread.
     */
    protected void j2nShowBanner(int widthPx, int heightPx, String bannerCode, int bannerId){}
    protected void j2nShowVideoAd(String videoPos, String extraInfo, String userId, Long jsAskTimestamp){}
    protected void j2nShowVideoFull(String videoPos, String extraInfo, String userId, Long jsAskTimestamp){}
    protected void j2nHideBanner(int bannerId){}
    protected void regInterfaceModule(){}

    //region----------------------事件回调-----------------------------

    protected void n2jLoadVideoAdResult(boolean success, int hasVideo, String msg, String extraInfo) {
        // Builds {"success","msg","code","extraInfo"}, with hasVideo sent under the key "code".
        // Example: (true, 1, "ok", "x") sends
        // {"success":true,"msg":"ok","code":1,"extraInfo":"x"}. A null msg or extraInfo drops that
        // key, because put with null removes the mapping.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", success);
            jsonObject.put("msg",msg);
            jsonObject.put("code",hasVideo);
            jsonObject.put("extraInfo",extraInfo);
            Log.i(TAG, "n2jLoadVideoAdResult:" + jsonObject.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_TT_LoadVideoAd_Result, jsonObject.toString());
        }
        catch (Exception e){
            Log.i(TAG, "n2jLoadVideoAdResult err:");
            e.printStackTrace();
        }

    }

    protected void n2jLoadVideoFullResult(boolean success, int hasVideo, String msg, String extraInfo) {
        // Same payload shape as the rewarded load result, sent under the full-screen load result
        // event.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", success);
            jsonObject.put("msg",msg);
            jsonObject.put("code",hasVideo);
            jsonObject.put("extraInfo",extraInfo);
            Log.i(TAG, "n2jLoadVideoFullResult:" + jsonObject.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_TT_LoadVideoFull_Result, jsonObject.toString());
        }
        catch (Exception e){
            Log.i(TAG, "n2jLoadVideoFullResult err:");
            e.printStackTrace();
        }
    }

    protected void n2jShowVideoAdEvent(String eventType, String msg) {
        // The single msg argument is written under both extraInfo and videoPos, so the receiver
        // sees the same string in both keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType", eventType);
            jsonObject.put("extraInfo", msg);
            jsonObject.put("videoPos", msg);
            Log.i(TAG, "n2jShowVideoAdEvent:" + jsonObject.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_TT_ShowVideoAd_Event, jsonObject.toString());
        }
        catch (Exception e){
            Log.i(TAG, "n2jShowVideoAdEvent err:");
            e.printStackTrace();
        }

    }

    protected void n2jShowVideoFullEvent(String eventType, String msg) {
        // Full-screen version of the event reporter, with the same duplicated msg value in
        // extraInfo and videoPos.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType", eventType);
            jsonObject.put("extraInfo", msg);
            jsonObject.put("videoPos", msg);
            Log.i(TAG, "N2J_TT_ShowVideoFull_Event:" + jsonObject.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_TT_ShowVideoFull_Event, jsonObject.toString());
        }
        catch (Exception e){
            Log.i(TAG, "N2J_TT_ShowVideoFull_Event err:");
            e.printStackTrace();
        }
    }

    protected void n2jShowVideoAdResult(boolean isEnd, boolean error, String msg) {
        // The error flag goes out under the key "getErr", and msg under "extraInfo".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEnd", isEnd);
            jsonObject.put("getErr", error);
            jsonObject.put("extraInfo", msg);
            Log.i(TAG, "n2jShowVideoAdResult:" + jsonObject.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_TT_ShowVideoAd_Result, jsonObject.toString());

            // reportPay runs only after the message has been sent and only when isEnd is true, so
            // a failed send skips it. A null traceModule skips it silently.
            if(isEnd == true){
                if(BbgApplication.traceModule!=null){
                    BbgApplication.traceModule.reportPay();

                }
            }

        }catch (Exception e){
            Log.i(TAG, "n2jShowVideoAdResult err:");
            e.printStackTrace();
        }
    }

    /**
     * Same as the rewarded result, plus passTime sent as a number under "passTime".
     */
    protected void n2jShowVideoFullResult(boolean isEnd, boolean error, String msg,long passTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEnd", isEnd);
            jsonObject.put("getErr", error);
            jsonObject.put("extraInfo", msg);
            jsonObject.put("passTime", passTime);
            Log.i(TAG, "n2jShowVideoFullResult:" + jsonObject.toString());
            MainActivity.sendN2JMsg(JsEvent.N2J_TT_ShowVideoFull_Result, jsonObject.toString());

            // Same rule as the rewarded result: the trace report fires only on a finished video
            // and only when traceModule exists.
            if(isEnd == true){
                if(BbgApplication.traceModule!=null){
                    BbgApplication.traceModule.reportPay();

                }
            }
        }catch (Exception e){
            Log.i(TAG, "n2jShowVideoAdResult err:");
            e.printStackTrace();
        }
    }


    //endregion
}
