// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader;

/**
 * No PAUSED value, unlike PRDownloader.
 */
public enum Status {
    QUEUED,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
