/*
 * Posted to the main thread when no ads come back; gives any listener a fixed failure message.
 */
package app.ad.loader;

public class AdFailRunnable implements Runnable {
    public final AdLoadThread loader;

    public AdFailRunnable(AdLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onGetAdFail("加载不到广告");
        }
    }
}
