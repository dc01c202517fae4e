/*
 * Shows the images of the bucket named by the shared currentBucketId as a grid. It loads each
 * thumbnail with Glide and marks a cell when its path is already in the activity's tempImagePaths.
 * A tap goes to FolderImageClickListener, which fills the activity's current slot, so this grid
 * and the slot strip share the activity's slot state.
 */
package app.selection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.model.ImageItem;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

/**
 * Grid of the images of bucket app.currentBucketId. The count and items are looked up on
 * each call, so changing currentBucketId changes what the grid holds.
 */
public class FolderAdapter extends RecyclerView.Adapter {
    public RequestManager glide;
    public LayoutInflater inflater;
    public MyApplication app;
    public ImageSelectionActivity activity;
    public SelectionCallback<Object> callback;

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView mask;
        public ImageView thumb;

        public FolderViewHolder(View view) {
            super(view);
            this.root = view;
            this.thumb = (ImageView) view.findViewById(R.id.imageView1);
            this.mask = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public FolderAdapter(ImageSelectionActivity context, ImageButton btnForward) {
        this.app = MyApplication.instance;
        this.inflater = LayoutInflater.from(context);
        // Glide.with(activity) ties the image requests to that activity's lifecycle.
        this.glide = Glide.with(context);
        this.activity = context;
    }

    @Override
    public int getItemCount() {
        return this.app.getImagesForBucket(this.app.currentBucketId).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FolderViewHolder vh = (FolderViewHolder) viewHolder;
        // Position i is valid only for the bucket that was current at the last notify. Changing
        // currentBucketId without notifyDataSetChanged can put get(i) out of range.
        ImageItem item = this.app.getImagesForBucket(this.app.currentBucketId).get(i);
        this.glide.load(item.path).into(vh.thumb);
        // The mark is recomputed on every bind from the slot list, so it follows slot changes made
        // anywhere once the grid is notified.
        vh.mask.setSelected(this.activity.tempImagePaths.contains(item.path));
        vh.thumb.setOnClickListener(new FolderImageClickListener(this, vh, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder(this.inflater.inflate(R.layout.items_by_folder, viewGroup, false));
    }
}
