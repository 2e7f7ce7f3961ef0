package vip.qfq.sdk.ad.model.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import vip.qfq.sdk.ad.util.RequestSigner;

/**
 * 公共参数
 */
@SuppressWarnings("unused")
public class CommonParams extends ParamsBase {


    public CommonParams() {
    }

    /**
     * Only signs the shared JSON object; no fields are set here before signing.
     */
    public JSONObject toJson() {
        RequestSigner.signParams(json);
        return json;
    }

    /**
     * Builds a fixed-order query string from the signed values. Missing keys become empty strings
     * through optString.
     */
    public String toQueryString() {
        JSONObject obj = toJson();
        String token = "";
        try {
            // Only the token is URL-encoded; the other values are appended as they are. If
            // encoding fails, the token stays empty.
            token = URLEncoder.encode(obj.optString("_token"), "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return "_ts=" + obj.optString("_ts") + "&" +
                "_sign=" + obj.optString("_sign") + "&" +
                "_appid=" + obj.optString("_appid") + "&" +
                "_ch=" + obj.optString("_ch") + "&" +
                "_av=" + obj.optString("_av") + "&" +
                "_sv=" + obj.optString("_sv") + "&" +
                "_token=" + token + "&" +
                "_imei=" + obj.optString("_imei") + "&" +
                "_imei2=" + obj.optString("_imei2");
    }
}
