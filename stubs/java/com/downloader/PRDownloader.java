/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry serves: only the
 * entry point the app calls. The downloads themselves are real (see request.DownloadRequest).
 */
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

/**
 * Starts a download request for a URL, saved as dirPath/fileName.
 */
public class PRDownloader {

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
