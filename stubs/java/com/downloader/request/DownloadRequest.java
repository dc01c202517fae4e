/*
 * Stand-in for PRDownloader's com.downloader.request.DownloadRequest. It does the real work: an HTTP
 * GET through OkHttp on a background thread, the body written to dirPath/fileName, and every
 * listener called on the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download. The bytes go to "fileName.temp" first, which is renamed to fileName only when the
 * body is complete, so a file under the final name is always whole. Progress is reported at most
 * every 100 ms, and once more at the end. This stand-in has no pause or cancel, so the pause
 * listener is kept but never called.
 */
public class DownloadRequest {
    public static final OkHttpClient client = new OkHttpClient();
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    public static final AtomicInteger ids = new AtomicInteger();

    public final String url;
    public final String dirPath;
    public final String fileName;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public OnStartOrResumeListener onStartOrResumeListener;
    public OnPauseListener onPauseListener;
    public OnProgressListener onProgressListener;
    public OnDownloadListener onDownloadListener;

    public DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return ids.incrementAndGet();
    }

    public void download() {
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".temp");
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("PRDownloader", "HTTP " + response.code() + " for " + url);
                    postError(new Error(true, false));
                    return;
                }
                ResponseBody body = response.body();
                final long totalBytes = body.contentLength();
                postStart();
                dir.mkdirs();
                InputStream in = body.byteStream();
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    long currentBytes = 0;
                    long lastReport = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        currentBytes += count;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= 100) {
                            lastReport = now;
                            postProgress(currentBytes, totalBytes);
                        }
                    }
                    postProgress(currentBytes, totalBytes);
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                response.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadComplete();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("PRDownloader", "Download failed: " + url, e);
            temp.delete();
            postError(new Error(false, true));
        }
    }

    public void postStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
    }

    public void postProgress(long currentBytes, long totalBytes) {
        final Progress progress = new Progress(currentBytes, totalBytes);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    public void postError(final Error error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(error);
                }
            }
        });
    }
}
