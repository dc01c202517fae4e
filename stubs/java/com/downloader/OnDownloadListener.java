/*
 * Stand-in for PRDownloader's com.downloader.OnDownloadListener.
 */
package com.downloader;

/**
 * Called on the main thread once the file is complete on disk, or when the download failed.
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
