// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader;

/** Bytes written so far and the expected total (-1 when the server sends no Content-Length). */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
