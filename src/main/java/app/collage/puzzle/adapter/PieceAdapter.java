package app.collage.puzzle.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the collage's piece images in the pieces panel. selectedIndex is the marked row, -1 for
 * none; a tap marks the row and tells listener.
 */
public class PieceAdapter extends RecyclerView.Adapter<PieceAdapter.PieceHolder> {
    public List<Bitmap> images = new ArrayList<>();
    public int selectedIndex = -1;
    public OnPieceClickListener listener;

    public interface OnPieceClickListener {
        void onPieceClick(int position);
    }

    public class PieceHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PieceHolder(View view) {
            super(view);
            imageView = (ImageView) view;
            imageView.setOnClickListener(v -> {
                selectedIndex = getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPieceClick(selectedIndex);
                }
            });
        }
    }

    @Override
    public PieceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PieceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_collage_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(PieceHolder holder, int position) {
        holder.imageView.setImageBitmap(images.get(position));
        holder.imageView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
