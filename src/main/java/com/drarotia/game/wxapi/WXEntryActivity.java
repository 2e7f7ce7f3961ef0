/*
 * Acts as the WeChat OpenSDK entry activity. onCreate builds the shared api, registers the app id
 * and passes its intent to the SDK, which calls back onReq or onResp. If the ReqWxLogin extra is
 * present it also starts an auth request. An auth response's code is forwarded to MainActivity
 * under "N2J_WX_CODE". Each path ends in finish().
 */
package com.drarotia.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drarotia.game.AppConfig;
import com.drarotia.game.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Static and replaced on every onCreate; onNewIntent and auth dereference it, so they need
     * onCreate to have run first.
     */
    private static IWXAPI api;

    /**
     * Null until onCreate runs, and again once that activity is destroyed.
     */
    private static WXEntryActivity instance = null;

    public static WXEntryActivity getInstance() {
        return instance;
    }

    /**
     * Only the presence of this extra is checked; its value is ignored.
     */
    public static String ReqWxLogin = "ReqWxLogin";

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
        Log.d(TAG, "WX onReq|");
        // Every request closes the activity after logging.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "WX onResp|" + baseResp.getType());
        // The cast to SendAuth.Resp relies on this type check.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.d(TAG, "WX onResp|COMMAND_SENDAUTH");
            MainActivity.sendN2JMsg("N2J_WX_CODE", ((SendAuth.Resp) baseResp).code);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        Log.d(TAG, "WXEntryActivity onCreate");

        String APP_ID = AppConfig.WX_SKD_APPID;

        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // A WeChat callback carried by the intent is dispatched here, before any new auth request
        // is sent.
        api.handleIntent(intent, this);

        if (intent.hasExtra(ReqWxLogin)) {
            auth();
        }
        instance = this;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the reference if it still points to this activity, so destroying an older
        // one doesn't wipe a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * The result arrives later through onResp.
     */
    public void auth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//用于访问用户的基本信息，例如nickname，headimgurl等
        req.state = "none";
        api.sendReq(req);//申请微信登录
    }

}
