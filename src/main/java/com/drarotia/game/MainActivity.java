/*
 * Hosts the Egret native game runtime and links it to Android. onCreate shows a loading view, sets
 * up the optional trace and ad modules and the device ID, then runs a hot update or skips it by
 * flag. Only when that ends does initEgret build the static EgretNativeAndroid, register every
 * JS-to-native message handler and load AppConfig.EGRET_BASE_URL. Handlers answer the game through
 * callExternalInterface, and loading-view changes are posted to the UI thread. The static
 * nativeAndroid and instance fields are shared with static helpers, so sendN2JMsg and regJ2NMsg
 * work only after initEgret has built the runtime.
 */
package com.drarotia.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.drarotia.game.hotupdate.HotUpdate;
import com.drarotia.game.hotupdate.HotUpdateCallback;
import com.drarotia.game.loadview.LoadViewManager;
import com.drarotia.game.loadview.LoadViewStep;
import com.drarotia.game.trace.HOT_UPDATE_STEP;
import com.drarotia.game.trace.TRACE_EVENT;
import com.drarotia.game.utils.BbgUtils;
import com.drarotia.game.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private static String TAG = "MainActivity";
    /**
     * Shared by the static helpers sendN2JMsg and regJ2NMsg; it stays null until initEgret runs,
     * for example while hot update is in progress, which is why onPause and onResume check it.
     */
    private static EgretNativeAndroid nativeAndroid;
    /**
     * Set as the last step of onCreate and read through getInstance, for example by the WX auth
     * handler when it starts WXEntryActivity.
     */
    static MainActivity instance;
    /**
     * Read once in onCreate by initDeviceInfo, before hot update starts, and sent to the game by
     * the J2N_DEVICE_ID handler.
     */
    private String mDeviceID;
    /**
     * Read by the J2N_PLUSX_TRY_INIT handler; when true that handler answers success at once.
     */
    private boolean mPulsXSdkInitFlag = false;
    private String mPulsXUserCode = null;


    /**
     * Returns null until the first onCreate has reached its last step.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The loading view goes up first so it covers module set-up and hot update; it is hidden
        // only when the game sends J2N_HIDELOADING.
        LoadViewManager.showLoadView(this);

        // The trace module is set up before the OPEN_GAME event because traceEvent is called on it
        // right after.
        initTraceModule();
        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.OPEN_GAME);

        }

        initAdMoudle();

        initWxSdk();
        // The device ID is read before hot update so it is ready by the time the game asks for it.
        initDeviceInfo();

        // Starts hot update or, when AppConfig.FLAG_HOTUPDATE is off, goes straight to Egret
        // start-up through onHotUpdateEnd.
        initHotUpdate();

        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while nativeAndroid is still null, that is before initEgret has run.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        if (AppConfig.FLAG_YOUMENG_SDK) {
            MobclickAgent.onPause(this);
        }
        // Immersive mode is re-applied on both pause and resume so the navigation bar stays hidden
        // when the game returns.
        BbgUtils.hideBottomUIMenu(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        if (AppConfig.FLAG_YOUMENG_SDK) {
            MobclickAgent.onResume(this);
        }
        BbgUtils.hideBottomUIMenu(this);
    }

    //初始化Egret
    private void initEgret() {

        // STEP 1 and STEP 2 bracket the Egret set-up; if STEP 2 never arrives, one of the early
        // returns below was taken.
        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.OPEN_EGRET, new HashMap<String, Object>() {{
                put("STEP", 1);
            }});
        }
        nativeAndroid = new EgretNativeAndroid(this);

        // On a device without OpenGL ES 2.0 the method stops here, so setContentView is never
        // called and no handlers are registered.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        //设置是否显示FPS，以及在调试信息面板中显示FPS的频率
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;

        //如果您的项目中引用了第三方或自定义原生扩展，请将此项设置为true
        nativeAndroid.config.disableNativeRender = false;

        //不清除缓存
        nativeAndroid.config.clearCache = false;

        //设置启动加载超时时间
        nativeAndroid.config.loadingTimeout = 0;

        Log.i(TAG, "hotupdate|CacheDir:" + getCacheDir().getAbsolutePath());
        // Preloaded resources are looked up under the app cache directory; the trailing slash lets
        // file paths be appended directly.
        nativeAndroid.config.preloadPath = getCacheDir().getAbsolutePath() + "/";

        // Handlers are registered before initialize so they already exist when the game starts
        // sending messages.
        setExternalInterfaces();

        if (!nativeAndroid.initialize(AppConfig.EGRET_BASE_URL)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Only after a successful initialize does the Egret frame layout become the activity's
        // content.
        setContentView(nativeAndroid.getRootFrameLayout());

        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.OPEN_EGRET, new HashMap<String, Object>() {{
                put("STEP", 2);
            }});
        }
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses return here before the base handler runs, so they never reach the default
        // back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    设置全部交互回调
     */
    private void setExternalInterfaces() {
        Log.d(TAG, "setExternalInterfaces");

        //JS给Native发送消息，可请按实际需求添加代码，此处只作为Demo演示。
        regJ2NMsg("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Echoes the received text back to the game under sendToJS, with the log prefix
                // included.
                String logMsg = "Native get message: " + message;
                Log.d(TAG, logMsg);
                //回调JS方法
                nativeAndroid.callExternalInterface("sendToJS", logMsg);//和js协调好message
            }
        });

        //为了防止游戏更新后出现问题导致无法进入页面，错误信息同时也会通过native方式传递，native可在获取到错误信息后做出相应的处理
        regJ2NMsg("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String logMsg = "Native get onState message: " + message;
                Log.e(TAG, logMsg);
                // Only the exact string {"state":"running"} triggers onEgretRunning; a message
                // with other spacing, key order or extra fields is only logged.
                if (message.equals("{\"state\":\"running\"}")) {
                    onEgretRunning();
                }
            }
        });

        // The error, JS-error and game-started messages are only logged; nothing else reacts to
        // them.
        regJ2NMsg("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String logMsg = "Native get onError message: " + message;
                Log.e(TAG, logMsg);
            }
        });
        regJ2NMsg("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String logMsg = "Native get onJSError message: " + message;
                Log.e(TAG, logMsg);
            }
        });
        regJ2NMsg("@egretGameStarted", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String logMsg = "Native get egretGameStarted message: " + message;
                Log.e(TAG, logMsg);
            }
        });


        regJ2NMsg(JsEvent.J2N_HIDELOADING, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The view change is posted through runOnUiThread so it runs on the UI thread
                // whichever thread delivers the callback.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadViewManager.hideLoadView(MainActivity.this);

                        //android 沉浸式模式
                        BbgUtils.hideBottomUIMenu(MainActivity.this);
                    }
                });
            }
        });
        regJ2NMsg(JsEvent.J2N_LOADMESSAGE, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "J2N_LOADMESSAGE|msg:" + message);
                            // Expects a JSON object with a string field msg; bad JSON or a missing
                            // msg throws, is only logged, and leaves the loading view unchanged.
                            JSONObject msgObj = new JSONObject(message);
                            String msg = msgObj.getString("msg");
                            LoadViewManager.onMsg(msg);

                        } catch (Exception e) {
                            Log.d(TAG, "J2N_LOADMESSAGE|err:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        regJ2NMsg(JsEvent.J2N_LOADPROGRESS, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "J2N_LOADPROGRESS|msg:" + message);
                            JSONObject msgObj = new JSONObject(message);
                            Integer current = msgObj.getInt("current");
                            Integer total = msgObj.getInt("total");
                            // step defaults to EGRET_INIT when absent; for example
                            // {"current":3,"total":10} gives onPrgress(EGRET_INIT, 10, 3), with
                            // total passed before current. A missing current or total throws and
                            // is only logged.
                            String step = LoadViewStep.EGRET_INIT;
                            if (msgObj.has("step")) {
                                step = msgObj.getString("step");
                            }
                            LoadViewManager.onPrgress(step, total, current);


                        } catch (Exception e) {
                            Log.d(TAG, "J2N_LOADPROGRESS|err:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        // Device and hot-update handlers are always registered; the WX and PlusX handlers depend
        // on AppConfig flags, and the ad and trace handlers on those modules being present.
        regInterfaceDevice();
        HotUpdate.regInterfaceHotUpdate(nativeAndroid);


        regInterfaceWx();
        regInterfacePlusX();
        if (BbgApplication.adModule != null) {
            BbgApplication.adModule.regInterfaceAdMoudle(nativeAndroid);
        }

        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.regInterfaceTraceModule(nativeAndroid);
        }
    }

    private void initWxSdk() {
    }

    /**
     * The ad module is optional; when BbgApplication.adModule is null nothing is set up here or
     * registered later.
     */
    private void initAdMoudle() {
        if (BbgApplication.adModule != null) {
            BbgApplication.adModule.initInMainActivity(this);

        }
    }

    private void initTraceModule() {
        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.initInMainActivity(this);
        }
    }

    private void initDeviceInfo() {
        mDeviceID = DeviceIdMoudle.getDeviceID();

    }

    private void regInterfaceDevice() {
        //设备信息
        regJ2NMsg(JsEvent.J2N_SCREEN_INFO, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                // Replies with the default display's pixel size, for example
                // {"width":1080,"height":1920}; the incoming message is ignored.
                WindowManager windowManager = getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                Log.d(TAG, "J2N_SCREEN_INFO:" + mDeviceID);
                JSONObject msg = new JSONObject();
                try {
                    msg.put("width", width);
                    msg.put("height", height);
                    nativeAndroid.callExternalInterface(JsEvent.N2J_SCREEN_INFO, msg.toString());
                } catch (Exception e) {
                    // If a put fails, the keys already added are still sent, so the game still
                    // gets a reply.
                    nativeAndroid.callExternalInterface(JsEvent.N2J_SCREEN_INFO, msg.toString());
                }

            }
        });

        regJ2NMsg(JsEvent.J2N_DEVICE_ID, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "J2N_DEVICE_ID:" + mDeviceID);
                JSONObject msg = new JSONObject();
                try {

                    msg.put("deviceID", mDeviceID);
                    msg.put("channelID", AppConfig.BBG_CHANNEL_ID);
                    msg.put("packageID", AppConfig.BBG_PACKAGE_ID);

                    // packVer is the pack version as HotUpdate reports it, so the game can tell
                    // which hot-update pack is running.
                    int packVer = HotUpdate.getFinalPackVer();
                    msg.put("packVer", packVer);
                    msg.put("VersionName", BbgUtils.getAppVersionName(MainActivity.this));
                    msg.put("VersionCode", BbgUtils.getAppVersionCode(MainActivity.this));

                    nativeAndroid.callExternalInterface(JsEvent.N2J_DEVICE_ID, msg.toString());
                } catch (Exception e) {
                    // As with screen info, a failure part-way still sends the keys put so far.
                    nativeAndroid.callExternalInterface(JsEvent.N2J_DEVICE_ID, msg.toString());
                }

            }
        });

        //震动
        regJ2NMsg(JsEvent.J2N_DEVICE_Vibrator, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "J2N_DEVICE_Vibrator:" + message);
                // The message must be a plain integer count of milliseconds; anything else throws
                // NumberFormatException out of the callback.
                Integer milliseconds = Integer.valueOf(message);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(milliseconds);
            }
        });

        //渠道信息
        regJ2NMsg(JsEvent.J2N_CHANNEL_INFO, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "J2N_CHANNEL_INFO:" + message);
                JSONObject msg = new JSONObject();
                try {
                    // With org.json, put with a null value removes the key, so these two lines
                    // leave the object empty before the real values are set.
                    msg.put("channelId", null);
                    msg.put("packageId", null);
                    msg.put("channelId", AppConfig.BBG_CHANNEL_ID);
                    msg.put("packageId", AppConfig.BBG_PACKAGE_ID);
                    nativeAndroid.callExternalInterface(JsEvent.N2J_CHANNEL_INFO, msg.toString());
                } catch (Exception e) {
                    nativeAndroid.callExternalInterface(JsEvent.N2J_CHANNEL_INFO, msg.toString());
                }

            }
        });


    }

    private void initHotUpdate() {
        // With hot update off, Egret starts at once and no HOT_UPDATE trace events are sent.
        if (!AppConfig.FLAG_HOTUPDATE) {
            onHotUpdateEnd();
            return;
        }

        if (BbgApplication.traceModule != null) {
            BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                put("STEP", HOT_UPDATE_STEP.START);
            }});
        }

        // Progress and message callbacks are forwarded to the loading view on the UI thread under
        // the HOT_UPDATE step.
        HotUpdate.initHotUpdate(this, new HotUpdateCallback() {

            @Override
            public void onPrgress(Integer max, Integer curP) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadViewManager.onPrgress(LoadViewStep.HOT_UPDATE, max, curP);
                    }
                });
            }

            @Override
            public void onMsg(String msg) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadViewManager.onMsg(msg);
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (BbgApplication.traceModule != null) {
                    BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, new HashMap<String, Object>() {{
                        put("STEP", HOT_UPDATE_STEP.END);
                    }});
                }
                // Egret starts only after the END trace event; the device is then reported as a
                // register if DeviceIdMoudle sees it as new, otherwise as a login.
                onHotUpdateEnd();
                //reportDevice
                if (BbgApplication.traceModule != null) {
                    if (DeviceIdMoudle.isNewDevice()) {
                        BbgApplication.traceModule.reportRegister("device", DeviceIdMoudle.getDeviceID());
                    } else {
                        BbgApplication.traceModule.reportLogin("device", DeviceIdMoudle.getDeviceID());
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
        // Callbacks are handed to initHotUpdate first, so they are in place before startHotUpdate
        // begins the work.
        HotUpdate.startHotUpdate();
    }

    private void onHotUpdateEnd() {

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar is forced to 100 of 100 so it reads complete even when hot update was
                // skipped, then Egret starts on the UI thread.
                LoadViewManager.onPrgress(LoadViewStep.HOT_UPDATE, 100, 100);
                initEgret();
            }
        });
    }

    private void onEgretRunning() {

        //游戏打开后1秒报告 创角，和充值
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits one second on a background thread so the UI thread is not blocked; an
                    // interrupt skips both reports.
                    Thread.sleep(1000);
                    if (BbgApplication.traceModule != null) {
                        if (DeviceIdMoudle.isNewDevice()) {
                            BbgApplication.traceModule.reportCreateRole("role1");
                        }
                        // reportPay runs only when AppConfig.FLAG_TEST is set, independent of
                        // whether the device is new.
                        if (AppConfig.FLAG_TEST) {
                            BbgApplication.traceModule.reportPay();
                        }

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    private void regInterfaceWx() {
        // With AppConfig.FLAG_WX_SDK off, J2N_WX_AUTH is never registered.
        if (!AppConfig.FLAG_WX_SDK) {
            return;
        }

        regJ2NMsg(JsEvent.J2N_WX_AUTH, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    Log.d(TAG, "J2N_WX_AUTH|msg:" + message);

                    // Starts WXEntryActivity with the ReqWxLogin extra set to its own name as a
                    // marker; any failure is only logged and the game gets no reply from this
                    // handler.
                    Intent wxIntent = new Intent(MainActivity.getInstance(), WXEntryActivity.class);
                    wxIntent.putExtra(WXEntryActivity.ReqWxLogin, WXEntryActivity.ReqWxLogin);
                    MainActivity.getInstance().startActivity(wxIntent);
                } catch (Exception e) {
                    Log.d(TAG, "J2N_WX_AUTH|err:" + e.getMessage());
                }
            }

        });
    }


    /**
     * Static so other classes can send to the game; it must be called only after initEgret has
     * created nativeAndroid.
     */
    public static void sendN2JMsg(String msg, String data) {
        Log.d(TAG, "sendN2JMsg|" + msg + "|" + data);
        nativeAndroid.callExternalInterface(msg, data);
    }

    /**
     * Same precondition as sendN2JMsg; every handler in this class is registered through it.
     */
    public static void regJ2NMsg(String msg, INativePlayer.INativeInterface callback) {
        nativeAndroid.setExternalInterface(msg, callback);
    }


    private void regInterfacePlusX() {
        // With AppConfig.FLAG_PLUSX_SDK off, neither PlusX message is registered.
        if (!AppConfig.FLAG_PLUSX_SDK) {
            return;
        }

        regJ2NMsg("J2N_PLUSX_TRY_INIT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // When mPulsXSdkInitFlag is set, answers {"success":true} under
                // N2J_PLUSX_TRY_INIT.
                if (mPulsXSdkInitFlag) {
                    nativeAndroid.callExternalInterface("N2J_PLUSX_TRY_INIT", "{\"success\":true}");
                } else {
                    String Game_ID = AppConfig.PLUSX_SDK_GAME_ID;
                    String Game_Key = AppConfig.PLUSX_SDK_GAME_KEY;
                }
            }
        });

        regJ2NMsg("J2N_PLUSX_AUTH", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The auth request is only logged.
                Log.d(TAG, "J2N_PLUSX_AUTH|msg:" + message);
            }
        });
    }
}
