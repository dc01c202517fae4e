package app.blender.adapter;

import android.util.Log;

import c.e.d_2;
import c.e.g_2;

/**
 * Turns byte progress into a 0–100 value for the tile's progress ring.
 */
public class ProgressListener implements d_2 {
    public final PhotoCategoryAdapter.PhotoViewHolder holder;

    public ProgressListener(PhotoCategoryAdapter adapter, PhotoCategoryAdapter.PhotoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(g_2 progress) {
        long currentBytes = progress.b;
        // Multiplying before dividing keeps precision in long arithmetic: 512 of 2048 bytes gives
        // 25.
        long value = (currentBytes * 100L) / progress.c_4;
        this.holder.progressView.setProgress((int) value);
        Log.e("OnProgressListenerImage", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + progress.c_4);
    }
}
