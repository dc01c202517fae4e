/*
 * Feeds the letter colour palette to setCharacterColor on the edit activity. Palette positions are
 * ignored, so no cell index is stored for letter colours. The picker choice opens the colour
 * dialog.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.ui.mask.colors.ColorActionListener;

public class LetterColorListener implements ColorActionListener {
    public final EditActivity activity;

    public LetterColorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
    }

    @Override
    public void onColorSelected(int color) {
        activity.setCharacterColor(color);
    }

    @Override
    public void onNoneSelected() {
        // None passes colour 0 to setCharacterColor.
        activity.setCharacterColor(0);
    }

    @Override
    public void onPickerSelected() {
        // The picker is opened with id 28.
        activity.showColorPicker(28);
    }
}
