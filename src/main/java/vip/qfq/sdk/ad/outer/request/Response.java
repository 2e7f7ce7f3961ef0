package vip.qfq.sdk.ad.outer.request;

/**
 * The listeners of a request; both are called on the main thread.
 */
public class Response {

    public interface JsonResponseListener<T> {
        void onResponse(T response);
    }

    /**
     * Gets every failure: a status outside 2xx, an unusable body, or attempts used up.
     */
    public interface ErrorCallback {
        void onError(RequestError error);
    }
}
