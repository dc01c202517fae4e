package sticker.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.velvavo.sax.pic.R;

import java.util.List;

/**
 * Grid adapter for one group's stickers. Each item path is relative to the assets root and is
 * loaded through the android_asset file URL.
 */
public class StickerAdapter extends RecyclerView.e_2 {
    public Context context;
    public StickerSelectListener listener;
    public List<StickerItem> items;

    public StickerAdapter(List<StickerItem> items) {
        this.items = items;
    }

    /**
     * Binds the asset image at this position, showing ic_loading until it loads, and attaches a
     * click listener carrying this position.
     */
    @Override
    public void e(RecyclerView.a0 viewHolder, int position) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        ((c.c.a.g_2) c.c.a.b_2.d(context).l(Helpers.newBuilder("file:///android_asset/").append(items.get(position).path).toString()).j(R.drawable.ic_loading)).a(new c.c.a.p.f_2().i(150, 0)).x(holder.imageView);
        holder.imageView.setOnClickListener(new StickerClickListener(this, position));
    }

    @Override
    public RecyclerView.a0 f(ViewGroup parent, int viewType) {
        // The context from the parent is kept for the image loading done in e.
        context = parent.getContext();
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public int a() {
        return items.size();
    }

    public class StickerViewHolder extends RecyclerView.a0 {
        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imvSticker);
        }
    }
}
