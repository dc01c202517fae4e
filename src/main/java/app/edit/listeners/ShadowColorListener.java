/*
 * Routes the shadow colour palette to the selected text's style. Positions are recorded. A chosen
 * colour becomes shadowColor and the canvas is refreshed. None writes 0 in the same way, and the
 * picker choice opens the colour dialog.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.ui.mask.colors.ColorActionListener;

public class ShadowColorListener implements ColorActionListener {
    public final EditActivity activity;

    public ShadowColorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored in shadowColorPosition with no redraw.
        activity.selectedTextView.style.shadowColorPosition = position;
    }

    @Override
    public void onColorSelected(int color) {
        // The colour is stored as given, alpha included, and the canvas is refreshed right after.
        activity.selectedTextView.style.shadowColor = color;
        activity.refreshCanvas();
    }

    @Override
    public void onNoneSelected() {
        // Colour 0 is fully transparent ARGB, which hides the shadow.
        activity.selectedTextView.style.shadowColor = 0;
        activity.refreshCanvas();
    }

    @Override
    public void onPickerSelected() {
        // The picker is opened with id 24.
        activity.showColorPicker(24);
    }
}
