package vip.qfq.sdk.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.core.SdkManager;

/**
 * Adds the common keys (_ts, _appid, _ch, _av, _sv, _token, _imei, _imei2) to a request and signs
 * it: _sign = md5 of the keys other than _sign whose values are not empty, sorted by name and
 * joined as k1=v1&k2=v2, followed by the app secret.
 */
public class RequestSigner {

    /**
     * Overwrites any common keys the caller already set. Null settings become "", which keeps them
     * out of the signed text rather than signing the word "null".
     */
    public static void signParams(JSONObject json) {
        SdkManager sdk = SdkManager.getInstance();
        Context context = sdk.getAppContext();
        try {
            // Whole seconds, truncated: 12345678 ms gives "12345".
            json.put("_ts", String.valueOf(System.currentTimeMillis() / 1000));
            json.put("_appid", orEmpty(sdk.getAppId()));
            json.put("_ch", orEmpty(sdk.getAppChannel()));
            json.put("_av", context == null ? "" : appVersion(context));
            json.put("_sv", sdk.getSdkVersion());
            json.put("_token", orEmpty(sdk.getUserToken()));
            json.put("_imei", context == null ? "" : AdHelper.getUniqueId(context));
            // Always empty, so _imei2 never enters the signature.
            json.put("_imei2", "");
            // Must come after every other put, because the signature covers only the keys present
            // at this point. The secret follows the last pair with no separator. An earlier _sign
            // is skipped by signText, so signing again replaces it.
            json.put("_sign", md5(signText(json) + orEmpty(sdk.getAppSecret())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sign(JSONObject json) {
        signParams(json);
    }

    /**
     * The text that is signed: the keys other than _sign with non-empty values, sorted by name, as
     * k1=v1&k2=v2.
     */
    public static String signText(JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // A missing or empty value is left out, so a key set to "" signs the same as no key.
            if (!key.equals("_sign") && !AdHelper.isEmpty(json.optString(key))) {
                keys.add(key);
            }
        }
        // Natural String order is by UTF-16 code unit, so upper case sorts before "_" and "_"
        // before lower case. {"b":"2","a":"1"} gives "a=1&b=2".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(builder.length() == 0 ? "" : "&").append(key).append("=").append(json.optString(key));
        }
        return builder.toString();
    }

    /**
     * Lower-case hex md5 of the value's text ("null" for null).
     */
    public static String md5(Object value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes at two digits: -1 prints "ff", not "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String appVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be unset in the manifest.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
