/*
 * Shows a list of colour ints as item_color_square cells: the two sentinel values draw a none or
 * picker icon, and any other value fills the colour view. The cell at selectedPosition shows the
 * mask overlay. Each bind attaches one SquareClickListener to the whole cell, which reports the
 * tap and moves the selection. setSelectedPosition moves the selection from code without calling
 * the listener.
 */
package app.ui.mask.colors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ColorSentinels;

import com.velvavo.sax.pic.R;

import java.util.List;

public class SquareColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no cell is selected, so no mask is shown until a tap or setSelectedPosition sets
     * one.
     */
    public int selectedPosition = -1;
    public List<Integer> colors;
    public ColorActionListener listener;

    public SquareColorAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_color_square, parent, false);
        return new SquareViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SquareViewHolder viewHolder = (SquareViewHolder) holder;
        Integer color = colors.get(position);

        // All three views get a visibility in every branch because holders are reused; the none
        // cell keeps the colour view visible beneath its icon, while the picker cell hides it.
        if (color == ColorSentinels.NONE_COLOR) {
            viewHolder.colorView.setVisibility(View.VISIBLE);
            viewHolder.noneView.setVisibility(View.VISIBLE);
            viewHolder.pickerView.setVisibility(View.INVISIBLE);
        } else if (color == ColorSentinels.PICKER_COLOR) {
            viewHolder.colorView.setVisibility(View.INVISIBLE);
            viewHolder.noneView.setVisibility(View.INVISIBLE);
            viewHolder.pickerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.colorView.setVisibility(View.VISIBLE);
            viewHolder.noneView.setVisibility(View.INVISIBLE);
            viewHolder.pickerView.setVisibility(View.INVISIBLE);
            viewHolder.colorView.setBackgroundColor(color);
        }

        if (selectedPosition == position) {
            viewHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.maskView.setVisibility(View.INVISIBLE);
        }

        // The listener captures the boxed colour and the position of this bind, so a recycled
        // holder reports its current item.
        viewHolder.itemLayout.setOnClickListener(new SquareClickListener(this, color, position));
    }

    /**
     * Example: with 1 selected, setSelectedPosition(4) rebinds row 1 without the mask and row 4
     * with it; no listener callback is made.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    public class SquareViewHolder extends RecyclerView.ViewHolder {

        public View colorView;
        public View maskView;
        public View noneView;
        public View pickerView;
        public View itemLayout;

        public SquareViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.imvColor);
            maskView = v.findViewById(R.id.mask);
            noneView = v.findViewById(R.id.imvNone);
            pickerView = v.findViewById(R.id.imvPicker);
            itemLayout = v.findViewById(R.id.item);
        }
    }
}
