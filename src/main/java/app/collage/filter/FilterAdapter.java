/*
 * Shows one row per filter preview, pairing the thumbnail at index i with the label of filters at
 * index i. The row at selectedPosition gets the pressed border color. A click records the tapped
 * row as selected, starts the dialog's ApplyFilterTask with that filter's key and rebinds every
 * row so the highlight moves. Both lists are read by the same index, so they must line up.
 */
package app.collage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.foldergallery.view.RoundedImageView;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    public FilterListener listener;
    /**
     * Shared with the dialog that passed it in, and its size alone sets the row count.
     */
    public List<Bitmap> bitmaps;
    public List<FilterUtils.FilterItem> filters;
    public Context context;
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    public int selectedPosition = 0;

    public FilterAdapter(List<Bitmap> list, FilterListener filterListener, Context context, List<FilterUtils.FilterItem> filter) {
        this.listener = filterListener;
        this.bitmaps = list;
        this.context = context;
        this.filters = filter;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FilterViewHolder(Helpers.inflateView(viewGroup, R.layout.row_filter_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, int i) {
        FilterUtils.FilterItem filterItem = this.filters.get(i);
        filterViewHolder.nameView.setText(filterItem.label);
        filterViewHolder.thumbView.setImageBitmap(this.bitmaps.get(i));
        // Only the row equal to selectedPosition gets icon_press. After a click on row 3, row 3
        // binds as pressed and the previous row as unpressed.
        filterViewHolder.thumbView.setBorderColor(selectedPosition == i ? context.getResources().getColor(R.color.icon_press) : context.getResources().getColor(R.color.icon_unpress));
    }

    @Override
    public int getItemCount() {
        // filters needs at least this many entries, because onBindViewHolder calls filters.get for
        // every row counted here.
        return this.bitmaps.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbView;
        public TextView nameView;

        public FilterViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.imgFilterView);
            this.nameView = view.findViewById(R.id.txtFilterName);
            ConstraintLayout wrap = view.findViewById(R.id.wrapFilterItem);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every click starts a fresh filter task on the dialog. The listener must be
                    // that dialog, or the cast throws. The position is the one shown, which stays
                    // known until the list is laid out again.
                    selectedPosition = getLayoutPosition();
                    ((FilterDialogFragment) listener).new ApplyFilterTask()
                            .execute(filters.get(selectedPosition).key);
                    // A full rebind is needed because two rows change color: the old selection and
                    // the new one.
                    FilterAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
