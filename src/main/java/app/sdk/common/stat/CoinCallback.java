package app.sdk.common.stat;

/**
 * Result of AdStatReporter.requestCoin, delivered on the main thread. data is the response text.
 */
public interface CoinCallback {
    /**
     * reason is an exception message or "http " plus a status code.
     */
    void onFailure(String reason);

    /**
     * data is the response body text, and may be empty.
     */
    void onSuccess(Object data);
}
