/*
 * Shows the current group's stickers as a grid of asset images loaded by Glide with a loading
 * placeholder. LoadChildStickersTask may swap in a new instance, or replace items and call
 * notifyDataSetChanged. Each bind attaches a StickerClickListener carrying the cell's position,
 * and StickerSelectHandler uses that position to index fragment.stickers.
 */
package sticker.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.util.Helpers;

import com.velvavo.sax.pic.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {
    public Context context;
    public StickerSelectListener listener;
    public List<StickerItem> items;

    public StickerAdapter(List<StickerItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates StickerViewHolder instances.
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        ((RequestBuilder) Glide.with(context).load(Helpers.newBuilder("file:///android_asset/").append(items.get(position).path).toString()).placeholder(R.drawable.ic_loading)).apply(new RequestOptions().override(150, 0)).into(holder.imageView);
        holder.imageView.setOnClickListener(new StickerClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context from the parent is kept for the image loading done in onBindViewHolder.
        context = parent.getContext();
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imvSticker);
        }
    }
}
