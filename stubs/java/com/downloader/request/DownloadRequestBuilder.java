/*
 * Stand-in for PRDownloader's com.downloader.request.DownloadRequestBuilder: holds the URL and the
 * target file until build().
 */
package com.downloader.request;

/**
 * The URL to fetch and where to save it, as given to PRDownloader.download.
 */
public class DownloadRequestBuilder {
    public String url;
    public String dirPath;
    public String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
