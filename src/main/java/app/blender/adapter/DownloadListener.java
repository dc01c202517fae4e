package app.blender.adapter;

import android.util.Log;
import android.view.View;

import app.model.FrameItem;
import app.media.AppLinks;
import app.media.FileStorage;
import app.util.Helpers;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import com.velvavo.sax.pic.activity.MyApplication;

/**
 * Receives the end of a frame download and updates the tile's holder and its FrameItem.
 */
public class DownloadListener implements OnDownloadListener {
    public final PhotoCategoryAdapter.PhotoViewHolder holder;
    public final FrameItem item;

    public DownloadListener(PhotoCategoryAdapter adapter, PhotoCategoryAdapter.PhotoViewHolder holder, FrameItem item) {
        this.holder = holder;
        this.item = item;
    }

    /**
     * On success the global download flag is released and the tile shows its use button.
     * item.localPath is pointed at the local file, and downloaded is set, so later taps take the
     * apply branch.
     */
    @Override
    public void onDownloadComplete() {
        MyApplication.isPhotoCollageLoaded = false;
        this.holder.downloadIcon.setVisibility(View.GONE);
        this.holder.progressView.setVisibility(View.GONE);
        this.holder.useButton.setVisibility(View.VISIBLE);
        this.item.localPath = FileStorage.getDirectory() + "/" + Helpers.appendTwo(new StringBuilder(), this.item.imgName, ".png");
        this.item.downloaded = true;
        // This empties every entry in AppLinks.pendingDownloads, not only this frame's.
        AppLinks.pendingDownloads.clear();
    }

    /**
     * On failure the flag is released and the download icon comes back, so the tile can be tapped
     * again.
     */
    @Override
    public void onError(Error error) {
        MyApplication.isPhotoCollageLoaded = false;
        this.holder.progressView.setVisibility(View.GONE);
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        Log.e("OnProgressListener", "Error");
    }
}
