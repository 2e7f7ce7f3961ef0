package vip.qfq.sdk.ad.outer.request;

/**
 * One HTTP request: a GET without a body, else a POST of the JSON body.
 */
public abstract class Request<T> {
    private final String url;
    private final String body;
    private final Response.ErrorCallback errorCallback;
    /**
     * Each request has its own policy, so attempts counted for one never touch another.
     */
    private final RetryPolicy retryPolicy = new BackoffRetryPolicy();

    public Request(String url, String body, Response.ErrorCallback errorCallback) {
        this.url = url;
        this.body = body;
        this.errorCallback = errorCallback;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The JSON body, or null for a GET.
     */
    public String getBody() {
        return body;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Nothing reads the tag back.
     */
    public void setTag(Object tag) {
    }

    /**
     * Reads the answer of a successful response; throws when the body cannot be used.
     */
    protected abstract T parseResponse(NetworkResponse response) throws RequestError;

    protected abstract void deliverResponse(T response);

    /**
     * Without an error callback the failure is dropped.
     */
    protected void deliverError(RequestError error) {
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }
}
