/*
 * Builds the signed JSON body for one request from optional string fields set through the setters.
 * toJson writes each field into the inherited json object, turning blank values into empty
 * strings, then signs the whole object.
 */
package vip.qfq.sdk.ad.model.request;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.util.RequestSigner;
import vip.qfq.sdk.ad.util.StringUtils;

/**
 * 请求参数
 */
public class AdRequest extends ParamsBase {

    private String codeId;

    private String actionId;

    private String taskId;

    private String className;
    private String methodName;
    //入参
    private String paramValue;
    //返参
    private String returnValue;

    private String code;

    private String platform;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Writes into the shared json field, so repeated calls overwrite the same keys and re-sign;
     * the same object is returned each time. On an exception the partly filled, possibly unsigned
     * object is still returned.
     */
    public JSONObject toJson() {
        try {
            json.put("codeId", StringUtils.isBlank(codeId) ? "" : codeId);
            json.put("actionId", StringUtils.isBlank(actionId) ? "" : actionId);
            json.put("taskId", StringUtils.isBlank(taskId) ? "" : taskId);
            json.put("className", StringUtils.isBlank(className) ? "" : className);
            json.put("methodName", StringUtils.isBlank(methodName) ? "" : methodName);
            // Only paramValue is URL-encoded in UTF-8, for example "a b&c" becomes "a+b%26c";
            // every other field is sent as is.
            json.put("paramValue", StringUtils.isBlank(paramValue) ? "" : URLEncoder.encode(paramValue,"utf-8"));
            json.put("returnValue", StringUtils.isBlank(returnValue) ? "" : returnValue);
            json.put("code", StringUtils.isBlank(code) ? "" : code);
            json.put("platform", StringUtils.isBlank(platform) ? "" : platform);

            // Signing runs after every key is put, so it sees the complete set of fields; putting
            // a key after this call would leave it outside the signature.
            RequestSigner.signParams(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
