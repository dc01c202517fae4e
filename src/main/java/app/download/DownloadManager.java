/*
 * Holds the counters for downloading a frame item's sub-items one after another with PRDownloader.
 * It starts each request with its start, progress, pause and completion listeners attached.
 * totalCount and remainingCount must be set by the caller before startNextDownload; the completion
 * listener then calls it again until remainingCount reaches zero.
 */
package app.download;

import java.io.File;
import java.util.List;

import app.model.FrameItem;

import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public class DownloadManager {

    public long totalBytes = 0;

    public FrameItem currentItem;
    public int totalCount;
    public float percent = 0f;
    public int remainingCount;
    public int completedCount = 0;

    public DownloadManager(FrameItem frameItem) {
        this.currentItem = frameItem;
    }

    public final void startNextDownload() {
        if (remainingCount > 0) {
            List<FrameItem> subItems = currentItem.subItems;
            // the counter itself is decremented by the completion listener
            FrameItem item = subItems.get(remainingCount - 1);
            String name = item.folder + File.separator;
            DownloadRequestBuilder request = PRDownloader.download(item.url, name, item.id);
            DownloadRequest adb = request.build();
            adb.setOnStartOrResumeListener(new DownloadStartListener(this, item));
            adb.setOnProgressListener(new DownloadProgressListener(this, item));
            adb.setOnPauseListener(new DownloadPauseListener(this));
            adb.start(new DownloadCompletionListener(this, item));
        }
    }
}
