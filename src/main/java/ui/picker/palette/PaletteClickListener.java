/*
 * Each tap does nothing without a listener. With one, it resets the selected text's style, sets or
 * clears its palette, redraws the canvas, records the position, and moves the mask from the old
 * row to the new one.
 */
package ui.picker.palette;

import android.view.View;

import app.edit.listeners.EditorTouchCallbackHolder;
import app.text.style.TextStyle;

/**
 * Applies the clicked palette, or clears it, on the selected text, then stores the position as
 * palettePosition.
 */
public class PaletteClickListener implements View.OnClickListener {
    public final PaletteAdapter adapter;
    public final PaletteModel palette;
    public final int position;

    public PaletteClickListener(PaletteAdapter adapter, PaletteModel palette, int position) {
        this.adapter = adapter;
        this.palette = palette;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        PaletteAdapter pickAdapter = this.adapter;
        PaletteModel palette = this.palette;
        int index = this.position;
        if (pickAdapter.listener != null) {


            // set color
            if (palette == null) {
                // Remove color group
                TextStyle textStyle = ((EditorTouchCallbackHolder) pickAdapter.listener).editActivity.selectedTextView.style;
                // charGroups is assigned after reset(), so whatever reset() does, charGroups ends
                // up null here.
                textStyle.reset();
                textStyle.charGroups = null;
                ((EditorTouchCallbackHolder) pickAdapter.listener).editActivity.refreshCanvas();
            } else {
                // set palette
                TextStyle textStyle = ((EditorTouchCallbackHolder) pickAdapter.listener).editActivity.selectedTextView.style;
                textStyle.reset();
                // The style keeps this same PaletteModel instance, so its colors list is shared
                // with the adapter's entry.
                textStyle.charGroups = palette;
                ((EditorTouchCallbackHolder) pickAdapter.listener).editActivity.refreshCanvas();
            }


            // set offset palette
            ((EditorTouchCallbackHolder) pickAdapter.listener).editActivity.selectedTextView.style.palettePosition = index;
            // Rebinds the new row, then the old one, e.g. moving from 1 to 4 refreshes rows 4 and
            // 1.
            pickAdapter.previousSelected = pickAdapter.selectedPosition;
            pickAdapter.selectedPosition = index;
            pickAdapter.notifyItemChanged(index);
            pickAdapter.notifyItemChanged(pickAdapter.previousSelected);

        }
    }
}
