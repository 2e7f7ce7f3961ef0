package vip.qfq.sdk.ad.outer.request;

/**
 * Base of the request failures that carry the server's response, beside RequestException and
 * ResponseException.
 */
public class BaseRequestError extends RequestError {

    /**
     * Only the status code reaches the message; the body is not kept.
     */
    public BaseRequestError(NetworkResponse response) {
        super(response);
    }

    public BaseRequestError() {
        super();
    }
}
