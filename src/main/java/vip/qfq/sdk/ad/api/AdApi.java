/*
 * Sends the SDK's HTTP calls through one request queue, which is built from the application
 * context when the class first loads. Each call picks a base URL, wraps the caller's response
 * listener and error callback in a JsonRequest, and adds it to the queue. init and eventReport
 * send a model's JSON to fixed paths. get signs a JSONObject and turns it into a URL-encoded query
 * string, and post signs the body and sends it. Because the instance is made in a static field,
 * SdkManager must already hold an app context before AdApi is first used.
 */
package vip.qfq.sdk.ad.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.core.SdkManager;
import vip.qfq.sdk.ad.model.request.AdRequest;
import vip.qfq.sdk.ad.model.request.CommonParams;
import vip.qfq.sdk.ad.model.request.ConfigRequest;
import vip.qfq.sdk.ad.outer.request.NetworkRequestQueue;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.outer.request.toolbox.JsonRequest;
import vip.qfq.sdk.ad.outer.request.toolbox.RequestQueues;
import vip.qfq.sdk.ad.util.AdHelper;
import vip.qfq.sdk.ad.util.RequestSigner;

public class AdApi {

    /**
     * Created when the class loads, so the constructor's call into SdkManager runs then and only
     * once.
     */
    private static AdApi instance = new AdApi();

    public static AdApi getInstance() {
        return instance;
    }

    private NetworkRequestQueue requestQueue;

    private AdApi() {
        // The queue is built from the application context, so it does not hold on to an activity.
        requestQueue = RequestQueues.create(SdkManager.getInstance().getAppContext().getApplicationContext());
    }

    private String getBaseUrl() {
		 // If config has not been set, the release URL is used even in a debug build; either URL
		 // can be replaced through the named system property.
		 if (SdkManager.getInstance().config != null  && SdkManager.getInstance().config.isDebug()) {
			 return System.getProperty("QFQ_TEST_BASE_URL", "http://test.adservice.example/v1/");//测试环境
        }
        return System.getProperty("QFQ_BASE_URL", "https://adservice.example/v1/");//正式环境
    }

    /**
     * 初始化，获取配置
     */
    public void init(ConfigRequest configRequest, Response.JsonResponseListener<JSONObject> jsonEntityListener, Response.ErrorCallback errorListener) {
        JsonRequest request = new JsonRequest(getBaseUrl() + "init", configRequest.toJson(), jsonEntityListener, errorListener);
        request.setTag("AD_CONFIG");
        requestQueue.add(request);
    }

    /**
     * 事件上报
     */
    public void eventReport(AdRequest adRequest, Response.JsonResponseListener<JSONObject> jsonEntityListener, Response.ErrorCallback errorListener) {
        JsonRequest request = new JsonRequest(getBaseUrl() + "eventreport", adRequest.toJson(), jsonEntityListener, errorListener);
        requestQueue.add(request);
    }


    /**
     * An empty baseUrl falls back to getBaseUrl(). With null params, the CommonParams query string
     * is sent as it is. Otherwise each non-empty key/value pair is added as "&key=value" and the
     * first "&" is then dropped, so {a:"1", b:""} gives "service?a=1".
     */
    public void get(String baseUrl, String service, final JSONObject params, Response.JsonResponseListener<JSONObject> jsonEntityListener, Response.ErrorCallback errorListener) {
        if (AdHelper.isEmpty(baseUrl)) {
            baseUrl = getBaseUrl();
        }
        StringBuilder paramsBuilder = new StringBuilder();
        if (params == null) {
            paramsBuilder.append(new CommonParams().toQueryString());
        } else {
            // Signing happens before the keys are read, so anything sign puts into params is also
            // sent in the query.
            RequestSigner.sign(params);

            if (params != null) {
                try {
                    Iterator<String> iter = params.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = params.getString(key);
                        if (!AdHelper.isEmpty(key) && !AdHelper.isEmpty(value)) {
                            // Only the value is URL-encoded as UTF-8; the key is appended as
                            // given.
                            paramsBuilder.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                        }
                    }
                } catch (JSONException e) {
                    e.getStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // This removes the leading "&" of the first pair; if no pair was added, the builder
            // stays empty and the URL ends in "?".
            if (paramsBuilder.length() > 0) {
                paramsBuilder.deleteCharAt(0);
            }
        }

        // A null body marks this as a query-only request; everything travels in the URL.
        JsonRequest request = new JsonRequest(baseUrl + service + "?" + paramsBuilder.toString(), null, jsonEntityListener, errorListener);
        requestQueue.add(request);
    }


    /**
     * A null body is replaced with an empty object so there is always something to sign; the
     * caller's object is signed in place.
     */
    public void post(String baseUrl, String service, JSONObject jsonObject, Response.JsonResponseListener<JSONObject> jsonEntityListener, Response.ErrorCallback errorListener) {
		if (jsonObject ==null) {
			jsonObject = new JSONObject();
		}
        RequestSigner.sign(jsonObject);

        if (AdHelper.isEmpty(baseUrl)) {
            baseUrl = getBaseUrl();
        }
        JsonRequest request = new JsonRequest(baseUrl + service, jsonObject, jsonEntityListener, errorListener);
        requestQueue.add(request);
    }


}
