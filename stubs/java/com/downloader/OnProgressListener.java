/*
 * Stand-in for PRDownloader's com.downloader.OnProgressListener.
 */
package com.downloader;

/**
 * Called on the main thread while bytes arrive.
 */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
