/*
 * Stand-in for PRDownloader's com.downloader.OnPauseListener.
 */
package com.downloader;

/**
 * Called on the main thread when a download is paused.
 */
public interface OnPauseListener {
    void onPause();
}
