/*
 * Sends analytics events from native code and from the Egret game to an HTTP trace endpoint and,
 * when a flag is set, to the AppLog SDK. Plain events go through traceEvent into bbgEvent, which
 * filters keys with TRACE_EVENT and posts one JSON body per event on a new thread. Rewarded-video
 * sessions are kept in a map keyed by session id, and each session owns a thread that reposts the
 * same state every second until it is stopped or its lifetime runs out. initInMainActivity should
 * run before any report, because every request reads the context to build the app version.
 */
package com.drarotia.game.trace;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.drarotia.game.AppConfig;
import com.drarotia.game.DeviceIdMoudle;
import com.drarotia.game.hotupdate.HotUpdate;
import com.drarotia.game.utils.BbgUtils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/***
 * 统计模块
 */
public class TraceModule {
    static String TAG = "TraceModule";

    /**
     * Set by initInMainActivity and read on every report to build appVersion; YmTraceModule also
     * casts it to Activity.
     */
    protected Context mMainActivityContext = null;
    protected EgretNativeAndroid mNativeAndroid = null;
    /**
     * Live video sessions by session id, created lazily and only touched inside the synchronized
     * start and stop methods.
     */
    private HashMap<String, SessionEvent> mSessionMap = null;

    /**
     * The Application is used only for the AppLog SDK; the context that reports need arrives later
     * through initInMainActivity.
     */
    public TraceModule(Application application) {
        if (AppConfig.FLAG_TOUTIAO_SDK) {
            // 头条SDK，在Application生命周期中就要初始化
            initToutiaoSdk(application);
        }
    }

    /**
     * trace初始化
     * @param mainActivityContext
     */
    public void initInMainActivity(Context mainActivityContext) {
        this.mMainActivityContext = mainActivityContext;
    }

    public void setEgretNative(EgretNativeAndroid egretNativeAndroid) {
        this.mNativeAndroid = egretNativeAndroid;
    }

    /**
     * Registers the J2N_TRACE_EVENT bridge so the game can report events, and replaces any player
     * set by setEgretNative.
     */
    public void regInterfaceTraceModule(EgretNativeAndroid egretAndroid) {
        mNativeAndroid = egretAndroid;

        mNativeAndroid.setExternalInterface("J2N_TRACE_EVENT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value){
                // The message must be a JSON object with string eventKey and userId and an object
                // eventVal; a missing field throws, and the event is dropped after logging.
                // Example: {"eventKey":"OPEN_EGRET","userId":"42","eventVal":{}} reports
                // OPEN_EGRET with jsonData {}.
                try {
                    Log.d(TAG, "J2N_TRACE_EVENT|msg:" + value);
                    JSONObject js = new JSONObject(value);
                    String eventKey = js.getString("eventKey");
                    String userId = js.getString("userId");
                    Map<String,Object> eventVal = new HashMap<String,Object>();
                    JSONObject eventValTmp = js.getJSONObject("eventVal");
                    // Copies only the top level of eventVal; an empty eventVal leaves the map
                    // empty.
                    for (Iterator<String> it = eventValTmp.keys(); it.hasNext(); ) {
                        String key = it.next();
                        eventVal.put(key,eventValTmp.get(key));
                    }
                    traceEvent(eventKey,eventVal,userId);
                } catch (Exception e) {
                    Log.d(TAG, "J2N_TRACE_EVENT|err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All three overloads end in bbgEvent with no raw JSON string; only this one forwards a
     * userId, and the others pass an empty string, so the server gets "" rather than "unknown".
     */
    public void traceEvent(String eventKey, Map<String, Object> eventVal, String userId) {
        bbgEvent(eventKey, eventVal, null, userId);
    }

    public void traceEvent(String eventKey, Map<String, Object> eventVal) {
        bbgEvent(eventKey, eventVal, null, "");
    }

    public void traceEvent(String eventKey) {
        traceEvent(eventKey, new HashMap<String, Object>(), "");
    }

    static String BbgTraceEvent = null;

    /**
     * 向bobogame上报action
     *
     * @param key
     * @param eventJson
     * @param jsString
     */
    public void bbgEvent(final String key, final Map<String, Object> eventJson, String jsString, final String userId) {
        // Rejected keys return before any thread is created.
        if (!TRACE_EVENT.isBbgTraceEvent(key)) {
            return;
        }

        // Each accepted event gets its own thread and its own OkHttpClient; execute blocks only
        // this thread, and a failure is logged once with no retry.
        Thread pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 构建参数
                    JSONObject params = new JSONObject();
                    params.put("openId", DeviceIdMoudle.getDeviceID());
                    params.put("openIdType", "deviceId");
                    params.put("eventType", key);
                    params.put("version", 1);
                    params.put("channelId", AppConfig.BBG_CHANNEL_ID);
                    params.put("packageId", AppConfig.BBG_PACKAGE_ID);
                    // A null userId becomes "unknown"; an empty string is sent as is.
                    params.put("userId", userId != null ? userId : "unknown");
                    // Joined as name_code, so version name 1.2 with code 5 gives 1.2_5.
                    params.put("appVersion", BbgUtils.getAppVersionName(mMainActivityContext) + "_" + BbgUtils.getAppVersionCode(mMainActivityContext));

                    // gameVer is left out while the hot-update pack version is zero or below.
                    if (HotUpdate.getFinalPackVer() > 0) {
                        params.put("gameVer", HotUpdate.getFinalPackVer() + "");
                    }

                    // jsonData is chosen in this order: a non-empty map serialized by fastjson,
                    // then a non-empty jsString, then the literal {}. The traceEvent overloads
                    // pass a null jsString, so an empty map gives {}.
                    if (eventJson != null && eventJson.size() > 0) {
                        params.put("jsonData", JSON.toJSONString(eventJson));
                    } else if (jsString != null && !jsString.isEmpty()) {
                        params.put("jsonData", jsString);
                    } else {
                        params.put("jsonData", "{}");
                    }


                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(mediaType, params.toString());
                    Request okRequest = new Request.Builder().post(requestBody).url(AppConfig.TRACE_BBG_URL).build();
                    Call call = (new OkHttpClient()).newCall(okRequest);
                    // 获取返回信息
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        Log.d(TAG, "bbgEvent|success:" + key + "|" + params.toString());
                    } else {
                        Log.d(TAG, "bbgEvent|fail:" + key + "|" + params.toString());
                    }
                    response.close();
                } catch (Exception e) {
                    Log.d(TAG, "bbgEvent|err:" + e.getMessage());
                }
            }
        });

        pushThread.start();
    }

    /**
     * Sends one session report on a new thread without touching the session map;
     * bbgVideoSessionEventStart is needed for repeated reporting.
     */
    public void bbgVideoSessionEvent(final String sessionId, final String userId, final String videoCode, final String state) {
        Thread pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                _bbgVideoSessionEvent(sessionId, userId, videoCode, state);
            }
        });

        pushThread.start();
    }

    /**
     * 负责session激励视频的进度上报
     *
     * @param sessionId
     * @param userId
     * @param videoCode
     * @param state
     */
    public synchronized void bbgVideoSessionEventStart(final String sessionId, final String userId, final String videoCode, final String state) {
        if (mSessionMap == null) {
            mSessionMap = new HashMap<String, SessionEvent>();
        }

        // 获取到session对象
        SessionEvent session = mSessionMap.get(sessionId);
        // A second start for a running id only logs; the stored userId, videoCode and state are
        // not updated, so the loop keeps sending the first state.
        if (session != null) {
            // 已有session，要合并？
            Log.i(TAG, "bbgVideoSessionEventStart session running|id:" + sessionId + "|" + session.pushStart.toString());
        } else {
            // 创建session
            final SessionEvent newSession = new SessionEvent();
            newSession.sessionId = sessionId;
            newSession.userId = userId;
            newSession.videoCode = videoCode;
            newSession.state = state;

            // The loop sends its first report at once, then one after each 1 s sleep plus request
            // time, so the 80 000 ms lifeTime allows at most about 80 reports.
            newSession.pushThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // 出错后继续循环，直到stopFlag被设置
                    while (true) {
                        // Any exception is caught here and the outer loop runs again, including
                        // the InterruptedException raised when stop interrupts the sleep; the
                        // inner check then sees stopFlag set and the thread returns.
                        try {
                            while (!newSession.stopFlag) {

                                // Age is measured from pushStart, which is set when the
                                // SessionEvent is constructed, not from the last report.
                                if (((new Date().getTime() - newSession.pushStart.getTime()) > newSession.lifeTime)) {
                                    // session生命周期结束
                                    bbgVideoSessionEventStop(newSession.sessionId);
                                    // The stop call above waits for this module's monitor, then
                                    // sets stopFlag, interrupts this same thread and removes the
                                    // session, so the thread only has to return.
                                    return;
                                }

                                // 执行上报事件
                                _bbgVideoSessionEvent(newSession.sessionId, newSession.userId, newSession.videoCode, newSession.state);

                                // 休眠1s
                                Thread.sleep(1000);
                            }
                            return;
                        } catch (Exception e) {
                            Log.i(TAG, "bbgVideoSessionEventLoop err|id:" + newSession.sessionId + "|" + e.getMessage());
                        }
                    }

                }
            });

            newSession.pushThread.start();

            // The map entry is added after the thread starts, but this method is synchronized, so
            // a stop for the same id cannot run in between.
            mSessionMap.put(sessionId, newSession);
            Log.i(TAG, "bbgVideoSessionEventStart new session|id:" + sessionId);
        }

    }

    /**
     * For an unknown or already stopped id this does nothing beyond creating the map.
     */
    public synchronized void bbgVideoSessionEventStop(String sessionId) {
        if (mSessionMap == null) {
            mSessionMap = new HashMap<String, SessionEvent>();
        }

        // 获取到session对象
        SessionEvent session = mSessionMap.get(sessionId);
        if (session != null) {
            Log.i(TAG, "bbgVideoSessionEventStart stop session|id:" + sessionId);

            // stopFlag is set before the interrupt so that the loop, once woken from its sleep,
            // exits instead of sending another report.
            session.stopFlag = true;
            session.pushThread.interrupt();
            mSessionMap.remove(session.sessionId);
        }
    }

    /**
     * Posts one session state to TRACE_SESSION_BBG_URL on the caller's thread; both callers are
     * background threads created in this class.
     */
    private void _bbgVideoSessionEvent(final String sessionId, final String userId, final String videoCode, final String state) {
        try {
            // 构建参数
            JSONObject params = new JSONObject();
            params.put("sessionId", sessionId);
            params.put("userId", userId);
            params.put("videoAdCode", videoCode);
            params.put("state", state);
            // stateTime is the send time in epoch milliseconds, so each repeat of the same state
            // carries a new timestamp.
            params.put("stateTime", new Date().getTime());
            params.put("channelId", AppConfig.BBG_CHANNEL_ID);
            params.put("packageId", AppConfig.BBG_PACKAGE_ID);
            params.put("appVersion", BbgUtils.getAppVersionName(mMainActivityContext) + "_" + BbgUtils.getAppVersionCode(mMainActivityContext));

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(mediaType, params.toString());
            Request okRequest = new Request.Builder().post(requestBody).url(AppConfig.TRACE_SESSION_BBG_URL).build();
            Call call = (new OkHttpClient()).newCall(okRequest);
            // 获取返回信息
            Response response = call.execute();
            if (response.isSuccessful()) {
                Log.d(TAG, "bbgVideoSessionEvent|success:" + videoCode + "|" + params.toString());
            } else {
                Log.d(TAG, "bbgVideoSessionEvent|fail:" + videoCode + "|" + params.toString());
            }
            response.close();
        } catch (Exception e) {
            Log.d(TAG, "bbgVideoSessionEvent|err:" + videoCode + "|" + state);
            Log.d(TAG, "bbgVideoSessionEvent|err:" + e.getMessage());
        }
    }


    /**
     * 头条SDK初始化
     *
     * @param application
     */
    private static void initToutiaoSdk(Context application) {

        // Runs from the constructor before any activity exists; exceptions are only logged.
        try {
            // AppLog的其他接口请在开始采集或者初始化后调用
            InitConfig config = new InitConfig(AppConfig.TOUDIAO_SDK_AID, AppConfig.TOUDIAO_SDK_CHANNEL);
            config.setUriConfig(0);
            // 是否打印调试信息，上线后请关闭
            AppLog.setEnableLog(true);

            // 白鹭游戏特殊处理
            config.setEnablePlay(true);

            // 初始化SDK
            AppLog.init(application, config);

        } catch (Exception e) {
            Log.d(TAG, "bbgVideoSessionEvent|err:" + e.getMessage());
        }
    }


    /**
     * 上报用户注册
     * @param method
     */
    public void reportRegister(String method, String userId) {
        // After the register event, the user id is set and a login is reported for the same
        // method, so one call gives two AppLog events.
        if (AppConfig.FLAG_TOUTIAO_SDK) {
            GameReportHelper.onEventRegister(method, true);

            AppLog.setUserUniqueID(userId);  // 设置用户ID
            GameReportHelper.onEventLogin(method, true);
        }
    }

    /**
     * 上报用户登录
     * @param method
     */
    public void reportLogin(String method, String userId) {
        // The user id is set before the login event so that the event is tied to that user.
        if (AppConfig.FLAG_TOUTIAO_SDK) {
            AppLog.setUserUniqueID(userId);  // 设置用户ID
            GameReportHelper.onEventLogin(method, true);
        }
    }

    /**
     * 创建角色
     * @param roleId
     */
    public void reportCreateRole(String roleId) {
        if (AppConfig.FLAG_TOUTIAO_SDK) {
            GameReportHelper.onEventCreateGameRole(roleId);
        }
    }

    /**
     * 上报付费动作
     */
    public void reportPay() {
        if (AppConfig.FLAG_TOUTIAO_SDK) {
            // Takes no arguments, so every call reports the same fixed purchase with success set
            // to true.
            GameReportHelper.onEventPurchase("videoad", "videoad", "videoad_once", 1, "wechat", "¥", true, 1);
        }
    }

    /**
     * Per-session state shared between the map owner and its push thread; the thread reads the
     * fields, and stop writes stopFlag.
     */
    private class SessionEvent {
        Thread pushThread = null;
        Date pushStart = new Date();
        String sessionId = "";     // 流程ID
        String userId = "";
        String videoCode = "";
        String state = "";  // 激励视频会话状态: 曝光 调用 结束 跳过

        /**
         * 80 * 1000 = 80 000 ms, so a session that is not stopped earlier ends itself about 80 s
         * after it is created.
         */
        long lifeTime = 80 * 1000;     // session 生命周期

        boolean stopFlag = false;
    }
}
