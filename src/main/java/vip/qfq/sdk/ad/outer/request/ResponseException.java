/*
 * Error type for a failed response; it can carry the network response, wrap a cause, or hold
 * neither.
 */
package vip.qfq.sdk.ad.outer.request;

/**
 * 返回异常
 */
public class ResponseException extends RequestError {

    public ResponseException(NetworkResponse response) {
        super(response);
    }

    public ResponseException(Throwable cause) {
        super(cause);
    }

    @SuppressWarnings("unused")
    public ResponseException() {
        super();
    }
}
