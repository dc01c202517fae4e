/*
 * Stand-in for PRDownloader's com.downloader.OnStartOrResumeListener.
 */
package com.downloader;

/**
 * Called on the main thread when the server has answered and bytes start to arrive.
 */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
