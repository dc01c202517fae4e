/*
 * Binds PaletteModel entries into palette cells, where a null entry becomes a "none" cell. Each
 * bind gives non-null models to TPPaletteView, attaches a PaletteClickListener, and sets the mask
 * from selectedPosition. This adapter has no selection setter: PaletteClickListener writes
 * previousSelected and selectedPosition directly and refreshes both rows.
 */
package ui.picker.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;
import com.common.TPView.palette.TPPaletteView;

import java.util.List;

@SuppressLint("WrongConstant")
public class PaletteAdapter extends RecyclerView.Adapter {


    /**
     * Written by PaletteClickListener just before it changes selectedPosition.
     */
    public int previousSelected = -1;
    /**
     * -1 means no row is masked.
     */
    public int selectedPosition = -1;
    public List<PaletteModel> palettes;

    public PaletteListener listener;

    public PaletteAdapter(List<PaletteModel> palettes) {
        this.palettes = palettes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_palette, parent, false);
        return new PaletteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PaletteViewHolder holdr = (PaletteViewHolder) holder;
        PaletteModel palette= palettes.get(position);

        // check empty type
        if (palette == null){
            // For a null entry setPaletteModel is skipped, so a recycled holder's palette view
            // keeps its last model, but it is hidden.
            holdr.paletteView.setVisibility(View.INVISIBLE);
            holdr.noneView.setVisibility(View.VISIBLE);
        } else {
            holdr.paletteView.setPaletteModel(palette);
            holdr.paletteView.setVisibility(View.VISIBLE);
            holdr.noneView.setVisibility(View.INVISIBLE);
        }

        // handle event click
        holdr.itemLayout.setOnClickListener(new PaletteClickListener(this,palette,position));

        // set mask
        if (this.selectedPosition == position) {
            // Decided on every bind, so recycled holders drop stale masks.
            holdr.maskView.setVisibility(View.VISIBLE);
        } else {
            holdr.maskView.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public int getItemCount() {
        return palettes.size();
    }

    public class PaletteViewHolder extends RecyclerView.ViewHolder {
        public TPPaletteView paletteView;
        public View maskView, itemLayout, noneView;

        public PaletteViewHolder(@NonNull View itemView) {
            super(itemView);
            paletteView = itemView.findViewById(R.id.imvPalette);
            maskView = itemView.findViewById(R.id.mask);
            this.noneView= itemView.findViewById(R.id.imvNone);
            this.itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
