/*
 * Handles a tap on a square colour cell, choosing the callback by comparing the stored colour with
 * the two sentinel values. Unlike the edit-list listeners, it updates the selection itself and
 * rebinds the old and new rows before reporting the position.
 */
package app.ui.mask.colors;

import android.view.View;

import app.ui.util.ColorSentinels;

public class SquareClickListener implements View.OnClickListener {
    public final SquareColorAdapter adapter;
    public final Integer color;
    public final int position;

    public SquareClickListener(SquareColorAdapter adapter, Integer color, int position) {
        this.adapter = adapter;
        this.color = color;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        SquareColorAdapter colorAdapter = adapter;
        Integer c = color;
        int pos = position;

        ColorActionListener listener = colorAdapter.listener;
        // With no listener set the tap is ignored entirely, so the selection mask does not move
        // either.
        if (listener != null) {
            if (c == ColorSentinels.NONE_COLOR) {
                listener.onNoneSelected();
            } else if (c == ColorSentinels.PICKER_COLOR) {
                listener.onPickerSelected();
            } else {
                listener.onColorSelected(c);
            }
            int previousPosition = colorAdapter.selectedPosition;
            colorAdapter.selectedPosition = pos;
            colorAdapter.notifyItemChanged(previousPosition);
            colorAdapter.notifyItemChanged(colorAdapter.selectedPosition);
            colorAdapter.listener.onPositionSelected(pos);
        }
    }
}
