/*
 * Lists typefaces in a RecyclerView, one row per entry, each drawing a sample string in its own
 * typeface; a null entry becomes an "import font" row with a preview image instead.
 * onCreateViewHolder stores the parent's Context, which onBindViewHolder then uses to read string
 * resources, so binding relies on creation having run first. Selection is a single index: the row
 * at that index shows its mask. Each bind attaches a FontItemClickListener carrying that row's
 * typeface and position, which is how a tap reaches the editor and moves the mask.
 */
package ui.picker.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

    public List<Typeface> typefaces;
    public Context context;
    /**
     * -1 matches no bound position, since positions start at 0, so no row is masked until
     * something is picked.
     */
    public int selectedPosition = -1;
    public FontSelectionListener listener;

    public FontAdapter(List<Typeface> items) {
        this.typefaces = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored on every create; onBindViewHolder reads strings through this field, not through
        // the holder's view.
        this.context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FontViewHolder holdr = (FontViewHolder) holder;
        Typeface font = typefaces.get(position);

        // A null typeface marks the import row; its label is drawn in the typeface at index 0, the
        // first list entry.
        if (font == null) {
            holdr.previewImage.setVisibility(View.VISIBLE);
            holdr.nameText.setTextSize(9f);
            holdr.nameText.setText(context.getString(R.string.import_font));
            holdr.nameText.setTypeface(typefaces.get(0));
        } else {
            holdr.previewImage.setVisibility(View.GONE);
            holdr.nameText.setTextSize(15);
            holdr.nameText.setTypeface(font);
            holdr.nameText.setText(context.getString(R.string.text));

        }


        // set mask
        if (this.selectedPosition == position) {
            // Each bind decides the mask afresh, so a recycled holder never keeps the mask from
            // the position it showed before.
            holdr.mask.setVisibility(View.VISIBLE);
        } else {
            holdr.mask.setVisibility(View.INVISIBLE);
        }

        // handle event click
        holdr.itemLayout.setOnClickListener(new FontItemClickListener(this, font, position));
    }


    /**
     * Refreshes both the old and the new row so the mask moves, e.g. going from 2 to 5 rebinds
     * rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int prevIndex = this.selectedPosition;
        selectedPosition = position;
        notifyItemChanged(prevIndex);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return typefaces.size();
    }

    /**
     * Caches the row's views once per holder so binding doesn't repeat findViewById.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View mask;
        public FrameLayout itemLayout;
        public ImageView previewImage;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvFont);
            mask = itemView.findViewById(R.id.mask);
            previewImage= itemView.findViewById(R.id.img_import_font);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Declares no methods; FontItemClickListener casts the stored listener to
     * EditActivityFontListener to reach the editing activity.
     */
    public interface FontSelectionListener {

    }
}
