// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
