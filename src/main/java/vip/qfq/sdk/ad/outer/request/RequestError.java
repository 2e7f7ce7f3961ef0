package vip.qfq.sdk.ad.outer.request;

/**
 * A request that got no usable answer.
 */
public class RequestError extends Exception {
    public final NetworkResponse networkResponse;

    public RequestError() {
        networkResponse = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public RequestError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }
}
