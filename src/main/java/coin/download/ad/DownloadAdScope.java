/*
 * Empty marker type taken by the DownloadAdRewardHandler constructor.
 */
package coin.download.ad;

public class DownloadAdScope {
}
