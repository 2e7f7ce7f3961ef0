package vip.qfq.sdk.ad.outer.request;

/**
 * A request that got no usable answer.
 */
public class RequestError extends Exception {
    public RequestError() {
    }

    public RequestError(Throwable cause) {
        super(cause);
    }

    public RequestError(NetworkResponse response) {
        // Keeps only the status code in the message; the response is not stored.
        super("HTTP " + response.statusCode);
    }
}
