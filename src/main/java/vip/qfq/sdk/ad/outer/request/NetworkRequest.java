package vip.qfq.sdk.ad.outer.request;

/**
 * Concrete request that adds nothing to BaseRequest and only passes the response through.
 */
@SuppressWarnings("unused")
public class NetworkRequest extends BaseRequest {

    public NetworkRequest(NetworkResponse response) {
        super(response);
    }

    public NetworkRequest() {
        super();
    }

}
