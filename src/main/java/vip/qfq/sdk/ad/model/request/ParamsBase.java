/*
 * Base class that gives each request type its own JSONObject, which subclasses fill and sign in
 * toJson.
 */
package vip.qfq.sdk.ad.model.request;

import org.json.JSONObject;

/**
 * 请求参数基类
 */
@SuppressWarnings("unused")
public abstract class ParamsBase {
    public JSONObject json;

    public ParamsBase() {
        this.json = new JSONObject();
    }

}
