/*
 * When a download starts or resumes, switches a tile from its download icon to its progress ring.
 * DownloadListener hides the ring again on completion or error.
 */
package app.blender.adapter;

import android.view.View;

import com.downloader.OnStartOrResumeListener;

public class StartListener implements OnStartOrResumeListener {
    public final PhotoCategoryAdapter.PhotoViewHolder holder;

    public StartListener(PhotoCategoryAdapter adapter, PhotoCategoryAdapter.PhotoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStartOrResume() {
        this.holder.downloadIcon.setVisibility(View.GONE);
        this.holder.progressView.setVisibility(View.VISIBLE);
    }
}
