/*
 * Shows each drawable in images as a thumbnail row and keeps one row marked. A tap, handled in
 * ImageHolder, stores the tapped position, redraws every row so that onBindViewHolder moves the
 * selected state, then calls listener. images and selectedIndex are public and are read directly
 * while binding. After a caller changes them, it must call a notify method before the rows show
 * the change.
 */
package app.collage.puzzle.piece.background;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of backgrounds in the collage's background panel: colour swatches (ColorDrawable) or
 * images. selectedIndex is the marked row, -1 for none; a tap marks the row and tells listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    public List<Drawable> images = new ArrayList<>();
    public int selectedIndex = -1;
    public OnImageClickListener listener;

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view;
            imageView.setOnClickListener(v -> {
                selectedIndex = getAdapterPosition();
                // A full refresh is needed so that the row marked before is also rebound and loses
                // its selected state.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onImageClick(selectedIndex);
                }
            });
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_collage_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.imageView.setImageDrawable(images.get(position));
        // Only the row whose position equals selectedIndex is selected. With selectedIndex 2 only
        // row 2 is marked, and with -1 no row matches.
        holder.imageView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
