// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadQueue;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** Sets up the shared HTTP client and worker threads; download() also does this lazily. */
    public static void initialize(Context context) {
        DownloadQueue.initialize();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Cancels every queued or running download; each gets onCancel and status CANCELLED. */
    public static void cancelAll() {
        DownloadQueue.cancelAll();
    }

    /** Status of a download started with DownloadRequest.start, or UNKNOWN for an id never handed out. */
    public static Status getStatus(int downloadId) {
        return DownloadQueue.getStatus(downloadId);
    }
}
