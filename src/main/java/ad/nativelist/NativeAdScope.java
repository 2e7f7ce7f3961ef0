/*
 * Empty class with no members, fields or methods.
 */
package ad.nativelist;

public class NativeAdScope {
}
