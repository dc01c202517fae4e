/*
 * Routes the border colour palette's events to the selected text's style. A palette position is
 * recorded. A chosen colour becomes outlineColor and the canvas is refreshed. None reuses that
 * same path with 0, and the picker choice opens the custom colour dialog.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.ui.mask.colors.ColorActionListener;

public class BoxBorderColorListener implements ColorActionListener {
    public final EditActivity activity;

    public BoxBorderColorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored in boxBorderColorPosition with no redraw.
        activity.selectedTextView.style.boxBorderColorPosition = position;
    }

    @Override
    public void onColorSelected(int color) {
        // The colour is stored as given, alpha included, and refreshCanvas follows at once so the
        // border shows it.
        activity.selectedTextView.style.outlineColor = color;
        activity.refreshCanvas();
    }

    @Override
    public void onNoneSelected() {
        // None is outline colour 0, which draws no outline.
        onColorSelected(0);
    }

    @Override
    public void onPickerSelected() {
        // The picker is opened with id 30.
        activity.showColorPicker(30);
    }
}
