/*
 * Shows sticker groups as a row of thumbnails, each loaded by Glide from the app's assets, with
 * the group's name and a mask over the selected group. selectedIndex decides which row shows the
 * mask, and GroupSelectHandler changes it and asks for the affected rows to be rebound. Each bind
 * attaches a GroupClickListener holding that row's position, and it forwards taps to whatever
 * listener is set when the tap happens.
 */
package sticker.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.util.Helpers;

import com.velvavo.sax.pic.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<StickerItem> groups;
    public StickerSelectListener listener;

    /**
     * GroupSelectHandler copies selectedIndex here just before a new selection, and -1 means no
     * group has been selected yet.
     */
    public int previousIndex = -1;
    public int selectedIndex = -1;

    public GroupAdapter(List<StickerItem> groups) {
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;

        ((RequestBuilder) Glide.with(context)
                .load(Helpers.newBuilder("file:///android_asset/").append(groups.get(position).path).toString())
                .placeholder(R.drawable.bg_gray_radius))
                .apply(new RequestOptions().override(150, 0))
                .into(holder.imageView);

        holder.nameView.setText(groups.get(position).name);
        // INVISIBLE rather than GONE keeps the mask's space, so a row keeps its size when the
        // selection moves.
        if (position == selectedIndex)
            holder.maskView.setVisibility(View.VISIBLE);
        else
            holder.maskView.setVisibility(View.INVISIBLE);
        holder.itemFrame.setOnClickListener(new GroupClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_group, parent, false));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;
        public View maskView;
        public FrameLayout itemFrame;

        public GroupViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imv);
            nameView = view.findViewById(R.id.tvName);
            maskView = view.findViewById(R.id.mask);
            itemFrame = view.findViewById(R.id.item);
        }
    }
}
