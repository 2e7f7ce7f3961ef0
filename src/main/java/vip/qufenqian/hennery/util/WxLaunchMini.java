/*
 * Asks the WeChat app, through its open SDK, to open the released version of a mini program at the
 * given path.
 */
package vip.qufenqian.hennery.util;

import android.app.Application;

import com.drarotia.game.AppConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens a WeChat mini program from the app.
 */
public class WxLaunchMini {

    public static void toWXLaunchMiniProgram(Application application, String userName, String path) {
        // A new API object is made on every call with the app id from AppConfig; the request is
        // sent once, and no answer is awaited.
        IWXAPI api = WXAPIFactory.createWXAPI(application, AppConfig.WX_SKD_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
