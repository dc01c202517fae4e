/*
 * Shows the colors from the allcolors integer array resource in a RecyclerView, one row per entry,
 * and tracks a single selected row in selectedIndex. Each bound row gets a ColorClickListener
 * carrying its position. That listener writes selectedIndex, rebinds all rows so only that row
 * draws the selected background, and paints the activity's background view. selectedIndex starts
 * at -1, which matches no position, so nothing is highlighted before the first tap.
 */
package app.blender.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;

import app.util.Helpers;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int selectedIndex = -1;
    /**
     * Read once in the constructor, and getItemCount returns its length, so the row count is fixed
     * for the adapter's lifetime.
     */
    public final int[] colors;
    public Context context;

    public ColorAdapter(Context context) {
        this.context = context;
        this.colors = context.getResources().getIntArray(R.array.allcolors);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder cHolder = (ColorViewHolder) holder;

        if (selectedIndex == position) {
            cHolder.rowBackground.setBackgroundResource(R.drawable.bg_selected_black);
        } else {
            cHolder.rowBackground.setBackgroundColor(position);
        }
        try {
            cHolder.colorImage.setImageDrawable(null);
            // Clearing the drawable first lets the background color show through the ImageView.
            cHolder.colorImage.setBackgroundColor(colors[position]);

            cHolder.colorImage.setOnClickListener(new ColorClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(Helpers.inflateView(parent, R.layout.row_customecolor, parent, false));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorImage;
        public ConstraintLayout rowBackground;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.ivColors);
            rowBackground = itemView.findViewById(R.id.rowCustomeColorBg);
        }
    }
}
