/*
 * Empty subclass of the support library FileProvider that inherits all of its file-sharing
 * behaviour unchanged.
 */
package vip.qfq.sdk.ad.provider;

import android.support.v4.content.FileProvider;

public class QfqToProvider extends FileProvider {
}
