/*
 * Connects the box colour palette to the edit activity. Position taps are remembered in the
 * selected text's style. Colour choices and the none choice both go through setBoxColor, so that
 * method does all the applying, and the picker choice opens the colour dialog.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.ui.mask.colors.ColorActionListener;

public class BoxColorListener implements ColorActionListener {
    public final EditActivity activity;

    public BoxColorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored in boxColorPosition with no redraw.
        activity.selectedTextView.style.boxColorPosition = position;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setBoxColor(color);
    }

    @Override
    public void onNoneSelected() {
        // None resets the text colour index to 0.
        activity.setBoxColor(0);
    }

    @Override
    public void onPickerSelected() {
        // The picker is opened with id 27.
        activity.showColorPicker(27);
    }
}
