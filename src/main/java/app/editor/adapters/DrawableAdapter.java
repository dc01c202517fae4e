/*
 * Shows a list of app drawables picked by name, each loaded through Glide into a RoundedImageView
 * whose border marks the one selected row. drawableNames supplies both the item count and, for
 * each position, the resource name resolved at bind time. selectedPosition is read in
 * onBindViewHolder and written by PositionClickListener, which each bind attaches to the row's
 * layout along with that row's position.
 */
package app.editor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.foldergallery.view.RoundedImageView;

public class DrawableAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference. Its length is the item count, and each entry is looked up as a drawable
     * name in the app's own package.
     */
    public String[] drawableNames ;

    public DrawableAdapter(Context context, String[] drawableNames) {
        this.context = context;
        this.drawableNames = drawableNames;
    }

    public static class DrawableViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView itemImage;
        public LinearLayout itemLayout;

        public DrawableViewHolder(View itemView) {
            super(itemView);
            itemImage = (RoundedImageView) itemView.findViewById(R.id.ivItemImage);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llLay);
        }
    }

    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type uses the same layout, so the per-position types from getItemViewType all
        // build identical holders.
        View viewHolderView = Helpers.inflateView(parent, R.layout.recycler_adapter,
                parent, false);
        DrawableViewHolder viewHolder = new DrawableViewHolder(viewHolderView);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DrawableViewHolder drawableViewHolder = (DrawableViewHolder) holder;
        // getIdentifier looks the name up among this package's drawables and returns 0 when none
        // matches; no_image covers loading and failure.
        RequestBuilder request = Glide.with(context).load(context.getResources().getIdentifier(drawableNames[position], "drawable", context.getPackageName()));
        request = request.thumbnail(0.1F);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.dontAnimate()).placeholder(R.drawable.no_image)).error(R.drawable.no_image)).into(drawableViewHolder.itemImage);

        if(selectedPosition==position)
            drawableViewHolder.itemImage.setBorderColor(context.getResources().getColor(R.color.icon_press));
        else
            drawableViewHolder.itemImage.setBorderColor(context.getResources().getColor(R.color.icon_unpress));

        drawableViewHolder.itemLayout.setOnClickListener(new PositionClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return drawableNames.length;
    }

    /**
     * -1 matches no position, so no row gets the pressed border until the first click sets a real
     * index.
     */
    public int selectedPosition = -1;

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own type value.
        return position;
    }
}
