/*
 * Shows a list of colour ints as item_color_edit cells, where two sentinel values draw a none icon
 * or a picker icon instead of a colour fill. One cell at a time carries the mask overlay, tracked
 * by selectedPosition. Each bind attaches fresh click listeners that call selectPosition and then
 * the adapter's listener. That listener must be set before any cell is tapped, since the click
 * classes call it without a null check.
 */
package app.ui.mask.colors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ColorSentinels;

import com.velvavo.sax.pic.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both positions start at -1, meaning no cell is selected; previousPosition only holds the
     * value that selectPosition replaced.
     */
    public int previousPosition = -1;
    public int selectedPosition = -1;
    public List<Integer> colors;
    public ColorActionListener listener;

    public ColorAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_color_edit, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        int color = colors.get(position);

        // Every branch sets all three views because holders are reused; a recycled cell would
        // otherwise keep the icons of the item it showed before.
        if (color == ColorSentinels.NONE_COLOR) {
            viewHolder.noneView.setVisibility(View.VISIBLE);
            viewHolder.pickerView.setVisibility(View.INVISIBLE);
            viewHolder.colorContainer.setVisibility(View.INVISIBLE);
        } else if (color == ColorSentinels.PICKER_COLOR) {
            viewHolder.pickerView.setVisibility(View.VISIBLE);
            viewHolder.noneView.setVisibility(View.INVISIBLE);
            viewHolder.colorContainer.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.colorView.setBackgroundColor(color);
            viewHolder.noneView.setVisibility(View.INVISIBLE);
            viewHolder.pickerView.setVisibility(View.INVISIBLE);
            viewHolder.colorContainer.setVisibility(View.VISIBLE);
        }

        if (selectedPosition == position) {
            viewHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.maskView.setVisibility(View.INVISIBLE);
        }

        ColorViewHolder colorViewHolder = viewHolder;
        // Listeners are rebuilt on each bind so they carry this cell's current position and colour
        // rather than those of an earlier item.
        colorViewHolder.colorContainer.setOnClickListener(new ColorClickListener(this, position, color));
        colorViewHolder.noneView.setOnClickListener(new NoneClickListener(this, position));
        colorViewHolder.pickerView.setOnClickListener(new PickerClickListener(this, position));
    }

    /**
     * The old position is saved before it is overwritten so that both rows rebind. With 2
     * selected, selectPosition(5) leaves previousPosition at 2, redraws row 5 with the mask and
     * redraws row 2 without it.
     */
    public void selectPosition(int pos) {
        previousPosition = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(pos);
        notifyItemChanged(previousPosition);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorView;
        public ImageView noneView;
        public ImageView pickerView;
        public View maskView;
        public View colorContainer;

        public ColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.itemColor);
            noneView = v.findViewById(R.id.imvNone);
            pickerView = v.findViewById(R.id.imvPicker);
            maskView = v.findViewById(R.id.mask);
            colorContainer = v.findViewById(R.id.llImvColor);
        }
    }
}
