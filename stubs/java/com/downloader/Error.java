/*
 * Stand-in for PRDownloader's com.downloader.Error, handed to OnDownloadListener.onError.
 */
package com.downloader;

/**
 * Why a download failed: an HTTP status that is not 2xx (server error) or an I/O failure
 * (connection error).
 */
public class Error {
    public boolean isServerError;
    public boolean isConnectionError;

    public Error(boolean isServerError, boolean isConnectionError) {
        this.isServerError = isServerError;
        this.isConnectionError = isConnectionError;
    }
}
