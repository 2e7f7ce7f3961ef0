/*
 * Empty type taken by the download ad registry constructor.
 */
package ad.download;

public class DownloadAdConfig {
}
