/*
 * Holds the common request parameters in the inherited json object and exposes them either as a
 * signed JSON object or as a URL query string.
 */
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

    public JSONObject toJson() {
        RequestSigner.signParams(json);
        return json;
    }

    /**
     * Signs first through toJson and then reads the keys back, so the query string reflects the
     * values present after signing.
     */
    public String toQueryString() {
        JSONObject params = toJson();
        String token = "";
        try {
            // Only the token is URL-encoded; if encoding fails the token stays an empty string.
            token = URLEncoder.encode(params.optString("_token"), "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        // Keys absent from the JSON come out as empty values, because optString defaults to an
        // empty string, for example "_imei=&".
        return "_ts=" + params.optString("_ts") + "&" +
                "_sign=" + params.optString("_sign") + "&" +
                "_appid=" + params.optString("_appid") + "&" +
                "_ch=" + params.optString("_ch") + "&" +
                "_av=" + params.optString("_av") + "&" +
                "_sv=" + params.optString("_sv") + "&" +
                "_token=" + token + "&" +
                "_imei=" + params.optString("_imei") + "&" +
                "_imei2=" + params.optString("_imei2");
    }
}
