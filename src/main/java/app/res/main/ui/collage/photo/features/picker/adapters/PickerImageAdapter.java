/*
 * Adapter of the picker grid. It caches no list: every count and every bind asks the application
 * for the images of app.currentBucketId, so changing that id and notifying the adapter shows
 * another album. Each bound cell loads its thumbnail with Glide and returns its path when tapped.
 */
package app.res.main.ui.collage.photo.features.picker.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.model.ImageItem;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity.ImagePickerActivity;

/**
 * Grid of the images in the album named by app.currentBucketId. Tapping one hands its path back to
 * the screen that opened the picker (extra "selected_path", RESULT_OK) and closes the picker.
 */
public class PickerImageAdapter extends RecyclerView.Adapter {
    public static final String EXTRA_SELECTED_PATH = "selected_path";

    public ImagePickerActivity activity;
    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager glide;

    /**
     * Holds one cell's image view, found once when the row is inflated.
     */
    public class PickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public PickerViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.ivPickerImage);
        }
    }

    public PickerImageAdapter(ImagePickerActivity activity) {
        this.activity = activity;
        this.app = MyApplication.instance;
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        // Asked again on every call, so the count always follows the album that is current at that
        // moment.
        return app.getImagesForBucket(app.currentBucketId).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new PickerViewHolder(inflater.inflate(R.layout.item_picker_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PickerViewHolder holder = (PickerViewHolder) viewHolder;
        // Final so the click listener below captures the item bound now, not a position that may
        // change later.
        final ImageItem item = app.getImagesForBucket(app.currentBucketId).get(i);
        glide.load(item.path).into(holder.thumb);
        // A new listener on every bind replaces the one left over from the holder's previous
        // position.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra(EXTRA_SELECTED_PATH, item.path);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        });
    }
}
