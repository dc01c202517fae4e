/*
 * Turns each download progress report into a whole percentage, shows it on the tile's progress
 * ring and logs the raw byte counts.
 */
package app.blender.adapter;

import android.util.Log;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public class ProgressListener implements OnProgressListener {
    public final PhotoCategoryAdapter.PhotoViewHolder holder;

    public ProgressListener(PhotoCategoryAdapter adapter, PhotoCategoryAdapter.PhotoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(Progress progress) {
        long currentBytes = progress.currentBytes;
        // The product is taken in long before dividing, which avoids int overflow on large files.
        // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
        long value = (currentBytes * 100L) / progress.totalBytes;
        this.holder.progressView.setProgress((int) value);
        Log.e("OnProgressListenerImage", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + progress.totalBytes);
    }
}
