/*
 * Timeout error that extends RequestException, so handlers catching RequestException also catch
 * it.
 */
package vip.qfq.sdk.ad.outer.request;

/**
 * 请求超时异常
 */
public class TimeoutException extends RequestException {

    public TimeoutException(Throwable cause) {
        super(cause);

    }

    public TimeoutException() {
        super();
    }
}
