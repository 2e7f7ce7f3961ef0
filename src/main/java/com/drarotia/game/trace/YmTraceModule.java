/*
 * Extends the trace module so that each two-argument traceEvent is also sent to Umeng
 * MobclickAgent, after the parent's HTTP report. The constructor sets up the Umeng SDK; in test
 * mode it also turns on SDK logging and shows the device id and MAC in a toast. The one- and
 * three-argument traceEvent forms, including events from the J2N_TRACE_EVENT bridge, are not
 * overridden and reach only the parent.
 */
package com.drarotia.game.trace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.drarotia.game.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Umeng Trace模块
 */
public class YmTraceModule extends TraceModule {
    static String TAG = "TraceModuleYM";

    public YmTraceModule(Application application) {
        super(application);

        //初始化组件化基础库, 所有友盟业务SDK都必须调用此初始化接口。
        //建议在宿主App的Application.onCreate函数中调用基础组件库初始化函数。
        UMConfigure.init(application, AppConfig.YOUMENG_APPKEY, AppConfig.YOUMENG_CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, AppConfig.YOUMENG_APPKEY);

        if (AppConfig.FLAG_TEST) {
            // 开启测试
            UMConfigure.setLogEnabled(true);

            getTestDeviceInfo(application);
        }
    }

    @Override
    public void traceEvent(final String eventKey, final Map<String, Object> eventVal) {
        // The parent report runs first. mMainActivityContext must already hold an Activity,
        // because the cast below runs on the calling thread outside the try, so a missing or
        // non-Activity context throws to the caller.
        super.traceEvent(eventKey, eventVal);

        ((Activity) mMainActivityContext).runOnUiThread(() -> {
            try {
                if (eventVal.size() == 0) {
                    // 上报无统计信息
                    MobclickAgent.onEvent(mMainActivityContext, eventKey);
                } else {
                    // 上报有统计信息
                    Map<String, String> params = new HashMap<String, String>();
                    // Values are sent as strings through toString; a null value throws, and the
                    // catch below drops the whole event.
                    for (String k : eventVal.keySet()) {
                        params.put(k, eventVal.get(k).toString());
                    }

                    MobclickAgent.onEvent(mMainActivityContext, eventKey, params);
                }
            } catch (Exception e) {
                Log.i(TAG, "traceEvent: err" + e.getMessage());
            }
        });
    }


    /**
     * Both slots stay null when context is null or a lookup throws, because errors are swallowed.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                //获取设备id
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                //获取MAC地址
                deviceInfo[1] = DeviceConfig.getMac(context);

                JSONObject json = new JSONObject();
                json.put("device_id", deviceInfo[0]);
                json.put("mac", deviceInfo[1]);

                Log.d(TAG, "getTestDeviceInfo: " + json.toString());
                Toast.makeText(context, json.toString(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }


}
