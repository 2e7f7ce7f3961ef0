package vip.qfq.sdk.ad.outer.request;

/**
 * A server's answer: the HTTP status and the body.
 */
public class NetworkResponse {
    public final int statusCode;
    /**
     * An answer without a body gives an empty array here, not null.
     */
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
