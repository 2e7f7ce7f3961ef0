/*
 * Receives the outcome of SDK initialization: success, or failure with a message.
 */
package vip.qfq.sdk.ad;

public interface QfqInitializeCallback {
    void onQfqInitSucceed();
    void onQfqInitFailed(String message);
}
