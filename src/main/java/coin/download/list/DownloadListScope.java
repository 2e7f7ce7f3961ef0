/*
 * Empty marker type taken by the NewDownloadRewardHandler constructor.
 */
package coin.download.list;

public class DownloadListScope {
}
