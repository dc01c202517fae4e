package app.blender.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.model.FrameItem;

/**
 * Shows the loaded bitmap in its row, then shows either the use button or the download icon.
 */
public class FrameImageTarget extends SimpleTarget<Bitmap> {
    public final PhotoCategoryAdapter.PhotoViewHolder holder;
    public final FrameItem frame;

    /**
     * Constructor for the ImageTarget.
     *
     * @param holder Holder containing UI components for displaying the frame.
     * @param frame  Frame item model containing frame information.
     */
    public FrameImageTarget(PhotoCategoryAdapter adapter,PhotoCategoryAdapter.PhotoViewHolder holder, FrameItem frame) {
        super(); // Call superclass constructor
        this.holder = holder; // Initialize holder
        this.frame = frame; // Initialize frame
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        holder.frameImage.setImageBitmap(resource);

        // Hide loading indicator once the bitmap is shown
        holder.loadingIndicator.setVisibility(View.GONE);

        // downloaded is true when loadFrames found the frame's localPath on disk, or once
        // DownloadListener has saved the frame there.
        if (frame.downloaded) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.useButton.setVisibility(View.GONE);
        }
    }
}
