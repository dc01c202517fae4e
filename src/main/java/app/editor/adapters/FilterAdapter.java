/*
 * Lists filter previews, taking each row's image from bitmaps and its label and asset key from
 * filters at the same index, and marks the chosen one with a border colour. selectedIndex is read
 * on bind and written by each row's click. That click starts ApplyFilterTask on the EditActivity
 * behind editor and then redraws all rows.
 */
package app.editor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.edit.gesture.TouchMarker;
import app.collage.filter.FilterUtils.FilterItem;
import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.foldergallery.view.RoundedImageView;
import com.common.TPView.EditActivity;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first filter is marked before any click.
     */
    public int selectedIndex = 0;
    public TouchMarker editor;
    public List<Bitmap> bitmaps;
    public Context context;
    public List<FilterItem> filters;
    public FilterAdapter(List<Bitmap> bitmaps, TouchMarker editor, Context context, List<FilterItem> filters) {
        this.editor = editor;
        this.bitmaps = bitmaps;
        this.context = context;
        this.filters = filters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflateView(parent, R.layout.row_filter_view, parent, false);
        FilterViewHolder filterViewHolder = new FilterViewHolder(view);
        return filterViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FilterViewHolder) holder).filterName.setText(filters.get(position).label);
        ((FilterViewHolder) holder).filterImage.setImageBitmap(bitmaps.get(position));
        // icon_press borders the selected row and icon_unpress all others. Every bind sets one of
        // them, so reused views never keep a stale border.
        if (selectedIndex == position)
            ((FilterViewHolder) holder).filterImage.setBorderColor(context.getResources().getColor(R.color.icon_press));
        else
            ((FilterViewHolder) holder).filterImage.setBorderColor(context.getResources().getColor(R.color.icon_unpress));
    }

    @Override
    public int getItemCount() {
        // The count comes from bitmaps, so filters needs at least as many entries or the label
        // lookup at that index throws.
        return bitmaps.size();
    }

    /**
     * An inner class, so the click can write the adapter's selectedIndex and reach filters and
     * editor.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView filterImage;
        public TextView filterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.imgFilterView);
            filterName = itemView.findViewById(R.id.txtFilterName);
            // A click stores this holder's index, runs ApplyFilterTask with that filter's asset
            // name, then calls notifyDataSetChanged() on the adapter. editor must be an EditActivity.
            // The index is the one shown, which stays known until the list is laid out again.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = getLayoutPosition();
                    String assetName = filters.get(selectedIndex).key;
                    EditActivity activity = (EditActivity) editor;
                    // ApplyFilterTask is an inner class of EditActivity, hence the activity.new
                    // form; the asset name goes in as its single argument.
                    activity.new ApplyFilterTask().execute(new String[]{assetName});
                    FilterAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

}
