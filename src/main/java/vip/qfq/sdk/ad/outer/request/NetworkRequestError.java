package vip.qfq.sdk.ad.outer.request;

/**
 * Concrete request error that adds nothing to BaseRequestError and only passes the response through.
 */
@SuppressWarnings("unused")
public class NetworkRequestError extends BaseRequestError {

    /**
     * As in BaseRequestError, only the status code ends up in the message.
     */
    public NetworkRequestError(NetworkResponse response) {
        super(response);
    }

    public NetworkRequestError() {
        super();
    }

}
