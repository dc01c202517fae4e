package c.d.a.download;

import java.io.File;
import java.util.List;

import app.model.FrameItem;

/**
 * Downloads a frame item's sub-items one at a time, last index first. remainingCount and
 * totalCount start at 0, so nothing starts until they are set.
 */
public class DownloadManager {

    public long downloadedBytes = 0;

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
            // The target is the item's folder, with the path ending in a separator.
            String name = item.folder + File.separator;
            c.e.n.d_2 request = new c.e.n.d_2(item.url, name, item.id);
            c.e.n.a_2 adb = new c.e.n.a_2(request);
            adb.m = new DownloadStartListener(this, item);
            adb.k = new DownloadProgressListener(this, item);
            adb.n = new DownloadPauseListener(this);
            adb.d(new DownloadCompletionListener(this, item));
        }
    }
}
