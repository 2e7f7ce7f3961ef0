/*
 * Request error type that can wrap a cause, carry a network response, or hold neither.
 */
package vip.qfq.sdk.ad.outer.request;

public class RequestException extends RequestError {


    public RequestException(Throwable cause) {
        super(cause);
    }

    public RequestException(NetworkResponse response) {
        super(response);
    }

    public RequestException() {
    }
}
