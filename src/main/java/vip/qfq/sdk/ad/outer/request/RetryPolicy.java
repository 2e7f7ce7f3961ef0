package vip.qfq.sdk.ad.outer.request;

/**
 * 请求重试策略
 */
public interface RetryPolicy {

    /**
     * Limit for one whole attempt, used as the OkHttp call timeout.
     */
    int getTimeoutMs();

    int getRetryCount();

    /**
     * Counts one more attempt; throws the error when no attempt remains.
     */
    void retry(RequestError requestError) throws RequestError;
}
