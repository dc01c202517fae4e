/*
 * Draws one cell for each entry in the activity's tempImagePaths, where an empty string marks an
 * unfilled slot. The activity's currentSlot decides which cell is marked and, when maxSelection
 * exceeds 2, which cell shows its remove button. Tapping a thumbnail makes that slot current
 * through SelectedSlotClickListener, and the remove button clears it through RemoveClickListener.
 * The application's selectedImages list supplies only the item passed to the remove callback.
 */
package app.selection.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.model.ImageItem;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public MyApplication app;
    public RequestManager glide;
    public ImageSelectionActivity activity;
    public SelectionCallback<Object> callback;

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView indicator;
        public ImageView removeButton;
        public View root;
        public ImageView thumb;

        public SelectedViewHolder(View view) {
            super(view);
            this.root = view;
            this.thumb = (ImageView) view.findViewById(R.id.ivThumb);
            this.indicator = (ImageView) view.findViewById(R.id.imageView);
            this.removeButton = (ImageView) view.findViewById(R.id.ivRemove);
            // The button starts hidden. Binding shows it only on the current slot, and only when
            // maxSelection exceeds 2.
            this.removeButton.setVisibility(View.GONE);
        }
    }

    public SelectedImagesAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        this.app = MyApplication.instance;
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        SelectedViewHolder holder = (SelectedViewHolder) viewHolder;
        holder.root.setVisibility(View.VISIBLE);
        ArrayList<ImageItem> images = this.app.selectedImages;
        // selectedImages can be shorter than the slot list, so positions past its end get a blank
        // ImageItem instead of throwing.
        ImageItem item = images.size() <= i ? new ImageItem() : images.get(i);
        Log.e("Postchk", "::" + this.activity.currentSlot + "==" + i);

        // With maxSelection 2 or less, the indicator and button are left in their creation state:
        // not selected and hidden.
        if (this.app.maxSelection > 2) {
            if (this.activity.currentSlot == i) {
                holder.indicator.setSelected(true);
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setSelected(false);
                holder.removeButton.setVisibility(View.GONE);
            }
        }

        // photo_mask stands in as the placeholder while the load is pending.
        this.glide.load(this.activity.tempImagePaths.get(i))
                .apply(new RequestOptions().placeholder(R.drawable.photo_mask))
                .into(holder.thumb);

        // This runs after the maxSelection check so that an empty current slot never shows a
        // remove button.
        if (this.activity.tempImagePaths.get(i).equals("")) {
            holder.removeButton.setVisibility(View.GONE);
        }

        holder.thumb.setOnClickListener(new SelectedSlotClickListener(this, i));

        holder.removeButton.setOnClickListener(new RemoveClickListener(this, i, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectedViewHolder(this.inflater.inflate(R.layout.recycler_selected_item_view, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return activity.tempImagePaths.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position and no state moves between slots.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }
}
