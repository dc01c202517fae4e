/*
 * Reacts to one sub-item download finishing or failing, and drives the manager's chain of
 * downloads. On success it moves one item from remaining to completed. It then either starts the
 * next download or, when none remain, asks the frame category screen to reset the row holding this
 * item. On error it only resets that row; the counters stay as they were and no further download
 * starts.
 */
package app.download;

import android.util.Log;

import app.frame.FrameCategoryFragment;
import app.model.FrameItem;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import com.velvavo.sax.pic.activity.MyApplication;

public class DownloadCompletionListener implements OnDownloadListener {

    public final DownloadManager manager;
    public final FrameItem item;

    public DownloadCompletionListener(DownloadManager downloadManager, FrameItem item) {
        this.manager = downloadManager;
        this.item = item;
    }

    @Override
    public void onDownloadComplete() {
        DownloadManager downloadManager = this.manager;
        downloadManager.remainingCount--;
        DownloadManager downloadManager2 = this.manager;
        downloadManager2.completedCount++;
        Log.d("DownloadProgressPercent", "totalNoOfDownloads -> " + this.manager.remainingCount);
        // Reaching zero ends the chain; the item passed on is the one started when remainingCount
        // was 1, which is index 0 of the sub-items.
        if (this.manager.remainingCount == 0) {
            Log.d("DownloadProgressPercent", "All Download Complete");
            if (MyApplication.editActivity != null) {
                if (MyApplication.editActivity.getCurrentFragment() != null) {
                    if (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                        ((FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment()).resetDownloadState(this.item.id);
                    }
                }
            }
        } else {
            Log.d("DownloadProgressPercent", "Start Another Download");
            // Each completion starts the next request, so sub-items download one at a time.
            this.manager.startNextDownload();
        }
    }


    @Override
    public void onError(Error error) {
        Log.d("DownloadProgressPercent", "onError");
        if (MyApplication.editActivity != null) {
            if (MyApplication.editActivity.getCurrentFragment() != null && (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment)) {
                ((FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment()).resetDownloadState(this.item.id);
            }
        }
    }
}
