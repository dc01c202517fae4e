/*
 * Resizes the activity's frame background view and shows a decoded bitmap in it.
 * BitmapLoadListener posts it to the UI thread, and FileUtils.cachedBitmap must be non-null when
 * it runs.
 */
package app.edit.listeners;

import android.graphics.Bitmap;

import app.media.FileUtils;

public class BitmapApplyRunnable implements Runnable {
    public final Bitmap bitmap;
    public final BitmapLoadListener host;

    public BitmapApplyRunnable(BitmapLoadListener host, Bitmap bitmap) {
        this.host = host;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The view is sized from FileUtils.cachedBitmap before the bitmap is set.
        this.host.editActivity.frameBackgroundView.getLayoutParams().width = FileUtils.cachedBitmap.getWidth();
        this.host.editActivity.frameBackgroundView.getLayoutParams().height = FileUtils.cachedBitmap.getHeight();
        this.host.editActivity.frameBackgroundView.setImageBitmap(this.bitmap);
    }
}
