/*
 * Callback with a single completion hook that carries no result data.
 */
package vip.qfq.sdk.ad.callback;

public interface SimpleCallback {
    void onComplete();
}
