package app.blender.adapter;

import android.view.View;

import c.e.e_2;

/**
 * When a download starts, the download icon is swapped for the progress ring. DownloadListener
 * later hides the ring again.
 */
public class StartListener implements e_2 {
    public final PhotoCategoryAdapter.PhotoViewHolder holder;

    public StartListener(PhotoCategoryAdapter adapter, PhotoCategoryAdapter.PhotoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
        this.holder.downloadIcon.setVisibility(View.GONE);
        this.holder.progressView.setVisibility(View.VISIBLE);
    }
}
