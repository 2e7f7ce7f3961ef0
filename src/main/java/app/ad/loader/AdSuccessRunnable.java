/*
 * Posted to the main thread with the loaded ads; hands them, with AdLoader.adManager, to the
 * loader's listener if one is set.
 */
package app.ad.loader;

import java.util.List;

public class AdSuccessRunnable implements Runnable {
    public final AdLoadThread loader;
    public final List ads;

    public AdSuccessRunnable(AdLoadThread loader, List ads) {
        this.loader = loader;
        this.ads = ads;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onGetAdSucc(AdLoader.adManager, ads);
        }
    }
}
