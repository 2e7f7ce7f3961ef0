package vip.qfq.sdk.ad.outer.request;

/**
 * Base of the request failures that carry the server's response, beside RequestException and
 * ResponseException.
 */
public class BaseRequest extends RequestError {

    public BaseRequest(NetworkResponse response) {
        super(response);
    }

    public BaseRequest() {
        super();
    }
}
