/*
 * Retry policy that counts retries and raises the timeout on each retry by the multiplier times
 * the current timeout, rethrowing the error once retries exceed the maximum.
 */
package vip.qfq.sdk.ad.outer.request;

/**
 * 请求重试策略
 */
public class BackoffRetryPolicy implements RetryPolicy {

    /**
     * 影响请求的超时时间
     */
    private int timeoutMs;

    /**
     * 重试次数
     */
    private final int maxRetries;

    /**
     * 影响超时时间
     */
    private final float backoffMultiplier;

    /**
     * 已重试次数
     */
    private int retryCount;

    public BackoffRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * 默认的请求超时时间为 2500ms
     */
    public BackoffRetryPolicy() {
        // Defaults allow one retry with multiplier 1, so the timeout doubles from 2500 to 5000 ms.
        this(2500, 1, 1f);
    }

    @Override
    public int getTimeoutMs() {
        return timeoutMs;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(RequestError requestError) throws RequestError {
        retryCount += 1;
        // The timeout grows before the limit check, for example 2500 with multiplier 1 becomes
        // 5000, then 10000.
        timeoutMs += (int) (timeoutMs * backoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw requestError;
        }
    }

    protected boolean hasAttemptRemaining() {
        // With maxRetries 1, the first retry gives a count of 1 and passes; the second gives 2 and
        // throws.
        return retryCount <= maxRetries;
    }
}
