/*
 * Binds GradientItem entries into swatch cells. Each bind copies the item's type and value into a
 * TPGradientView and asks it to redraw, attaches a GradientItemClickListener, and sets the mask
 * from selectedPosition. A tap reports the item and then its position through
 * GradientSelectionListener, then moves the mask with setSelectedPosition. previousSelected keeps
 * the index that was selected before the latest change.
 */
package ui.picker.gradient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ColorSentinels;

import com.velvavo.sax.pic.R;
import com.common.TPView.gradient.TPGradientView;

import java.util.List;

/**
 * Shows one swatch per gradient item. A type equal to ColorSentinels.NONE_COLOR shows the none image
 * instead, and -1 in selectedPosition means nothing is masked.
 */
@SuppressLint("WrongConstant")
public class GradientAdapter extends RecyclerView.Adapter {


    /**
     * After the first selection this is still -1, because that was the earlier selectedPosition.
     */
    public int previousSelected = -1;
    public int selectedPosition = -1;
    public List<GradientItem> items;

    public GradientSelectionListener listener;

    public GradientAdapter(List<GradientItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_gradient, parent, false);
        return new GradientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        GradientViewHolder holdr = (GradientViewHolder) holder;
        GradientItem item = items.get(position);

        // check none type
        if (item.type == ColorSentinels.NONE_COLOR) {
            holdr.gradientView.setVisibility(View.INVISIBLE);
            holdr.noneView.setVisibility(View.VISIBLE);
        } else {
            holdr.gradientView.setVisibility(View.VISIBLE);
            holdr.noneView.setVisibility(View.INVISIBLE);
        }

        // Plain field assignments run no code in the view, so invalidate() is what makes the
        // swatch redraw with the new type and value; they are copied even for none items, whose
        // swatch is hidden.
        holdr.gradientView.type = item.type;
        holdr.gradientView.value = item.value;
        holdr.gradientView.invalidate();

        // handle event click
        holdr.itemLayout.setOnClickListener(new GradientItemClickListener(this, item, position));

        // set mask
        if (this.selectedPosition == position) {
            // Every bind sets the mask either way, so recycled holders drop masks from earlier
            // positions.
            holdr.maskView.setVisibility(View.VISIBLE);
        } else {
            holdr.maskView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds the new row, then the old one, e.g. moving from 3 to 7 sets previousSelected to 3
     * and refreshes rows 7 and 3; reselecting the same row refreshes it twice.
     */
    public void setSelectedPosition(int position) {
        previousSelected = selectedPosition;
        selectedPosition = position;


        notifyItemChanged(position);

        notifyItemChanged(previousSelected);

    }

    /**
     * GradientItemClickListener calls onItemSelected before onPositionSelected, on every tap while
     * a listener is set.
     */
    public interface GradientSelectionListener {
        void onItemSelected(GradientItem item);

        void onPositionSelected(int position);
    }

    public class GradientViewHolder extends RecyclerView.ViewHolder {
        public TPGradientView gradientView;
        public View maskView, itemLayout, noneView;

        public GradientViewHolder(@NonNull View itemView) {
            super(itemView);
            gradientView = itemView.findViewById(R.id.imvGradient);
            maskView = itemView.findViewById(R.id.mask);
            this.itemLayout = itemView.findViewById(R.id.item);
            this.noneView = itemView.findViewById(R.id.imvNone);
        }
    }
}
