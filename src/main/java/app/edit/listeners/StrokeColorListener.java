/*
 * Colour list listener for the stroke of the selected text: a swatch sets the stroke colour and
 * refreshes, none passes 0, and the picker cell opens the colour dialog.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.ui.mask.colors.ColorActionListener;

public class StrokeColorListener implements ColorActionListener {
    public final EditActivity activity;

    public StrokeColorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored in strokeColorPosition with no redraw.
        activity.selectedTextView.style.strokeColorPosition = position;
    }

    @Override
    public void onColorSelected(int color) {
        // The dialog's result lands here too, because onColorPicked sends picker id 25 to this
        // listener.
        activity.selectedTextView.style.strokeColor = color;
        activity.refreshCanvas();
    }

    @Override
    public void onNoneSelected() {
        // None is stroke colour 0, which draws no stroke.
        onColorSelected(0);
    }

    @Override
    public void onPickerSelected() {
        // The picker is opened with id 25.
        activity.showColorPicker(25);
    }
}
