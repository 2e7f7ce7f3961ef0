/*
 * Sends a JSONObject serialized to a string, or a GET when the body is null, and reads the reply
 * body as UTF-8 JSON. The parsed object reaches the listener through deliverResponse, which
 * NetworkRequestQueue calls on the main thread.
 */
package vip.qfq.sdk.ad.outer.request.toolbox;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.outer.request.NetworkResponse;
import vip.qfq.sdk.ad.outer.request.Request;
import vip.qfq.sdk.ad.outer.request.RequestError;
import vip.qfq.sdk.ad.outer.request.Response;
import vip.qfq.sdk.ad.outer.request.ResponseException;

/**
 * Posts a JSON object (or GETs when the body is null) and answers with the JSON object replied.
 */
public class JsonRequest extends Request<JSONObject> {
    private final Response.JsonResponseListener<JSONObject> listener;

    public JsonRequest(String url, JSONObject body, Response.JsonResponseListener<JSONObject> listener,
                       Response.ErrorCallback errorCallback) {
        super(url, body == null ? null : body.toString(), errorCallback);
        this.listener = listener;
    }

    @Override
    protected JSONObject parseResponse(NetworkResponse response) throws RequestError {
        try {
            // A body that is not a JSON object, such as "[1,2]" or an empty body, throws
            // JSONException; it is rethrown as ResponseException.
            return new JSONObject(new String(response.data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ResponseException(e);
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With no listener, the parsed answer is simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
