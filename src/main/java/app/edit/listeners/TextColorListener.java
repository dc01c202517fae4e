/*
 * Colour list listener for the fill of the selected text: the tapped position is stored in the
 * style so the list can show it again, a colour resets the style's fill and sets the new one, and
 * the picker cell opens the fill dialog.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.ui.mask.colors.ColorActionListener;

public class TextColorListener implements ColorActionListener {
    public final EditActivity activity;

    public TextColorListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored as textColorPosition with no redraw.
        activity.selectedTextView.style.textColorPosition = position;
    }

    @Override
    public void onColorSelected(int color) {
        app.text.style.TextStyle st = activity.selectedTextView.style;
        // The fill is reset before the new colour is set.
        st.reset();
        // Colours from the dialog arrive here as well, since onColorPicked sends picker id 26 to
        // this listener.
        st.fillColor = color;
        activity.refreshCanvas();
    }

    @Override
    public void onNoneSelected() {
        // None resets the fill as a colour does, to colour 0, the default fill.
        onColorSelected(0);
    }

    @Override
    public void onPickerSelected() {
        // The picker is opened with id 26.
        activity.showColorPicker(26);
    }
}
