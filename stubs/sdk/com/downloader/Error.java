// Replacement for PRDownloader (com.downloader), not served by any registry: downloads over HTTP with okhttp.
package com.downloader;

/** Why a download failed. Server errors carry "HTTP <code>"; connection errors carry no server message (null). */
public class Error {
    private final String serverErrorMessage;

    /**
     * No isServerError or isConnectionError flags, unlike PRDownloader.
     */
    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
