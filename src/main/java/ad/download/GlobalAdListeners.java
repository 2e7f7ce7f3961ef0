/*
 * Process-wide static fan-out of ad download lifecycle events and coin reward events to listeners
 * held in plain lists. Each notify method walks its list and calls the matching listener method,
 * in registration order, on the calling thread. The download list is managed through
 * addDownloadListener and removeDownloadListener. The coin reward list has no such methods in this
 * class and can only be filled through its public field.
 */
package ad.download;

import com.to.tosdk.ad.ToBaseAd;
import com.to.tosdk.ad.global.GlobalCoinRewardListener;
import com.to.tosdk.download.GlobalDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class GlobalAdListeners {

    /**
     * Duplicates are allowed, so a listener added twice is notified twice, and one remove call
     * drops only one copy.
     */
    public static List<GlobalDownloadListener> downloadListeners = new ArrayList<>();

    public static List<GlobalCoinRewardListener> coinRewardListeners = new ArrayList<>();

    public static void addDownloadListener(GlobalDownloadListener listener) {
        downloadListeners.add(listener);
    }

    public static void removeDownloadListener(GlobalDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public static void notifyDownloadProgress(long downLoadId, float downloadProgress, ToBaseAd adDownload) {
        // Listeners must not add or remove download listeners from inside a callback, because the
        // for-each iterator over an ArrayList would throw ConcurrentModificationException.
        for (GlobalDownloadListener listener : downloadListeners) {
            listener.onDownloadProgress(downLoadId, downloadProgress, adDownload);
        }
    }

    public static void notifyDownloadStarted(long downLoadId, ToBaseAd adDownload) {
        for (GlobalDownloadListener listener : downloadListeners) {
            listener.onDownloadStarted(downLoadId, adDownload);
        }
    }

    public static void notifyDownloadFailed(long downLoadId, ToBaseAd adDownload) {
        for (GlobalDownloadListener listener : downloadListeners) {
            listener.onDownloadFailed(downLoadId, adDownload);
        }
    }

    public static void notifyDownloadFinished(long downLoadId, ToBaseAd adDownload, String filePath) {
        for (GlobalDownloadListener listener : downloadListeners) {
            listener.onDownloadFinished(downLoadId, adDownload, filePath);
        }
    }

    /**
     * Install events carry no download id, only the ad.
     */
    public static void notifyInstalled(ToBaseAd adDownload) {
        for (GlobalDownloadListener listener : downloadListeners) {
            listener.onInstalled(adDownload);
        }
    }

    public static void notifyCoinReward(ToBaseAd baseAd, int coinAmount, int coinType) {
        for (GlobalCoinRewardListener listener : coinRewardListeners) {
            listener.onCoinReward(baseAd, coinAmount, coinType);
        }
    }

}
