/*
 * Empty type taken by the coin video registry constructor.
 */
package ad.coinvideo;

public class CoinVideoAdConfig {
}
