/*
 * Wraps the edit activity as a PaletteListener, only storing the reference given.
 */
package app.edit.listeners;

import ui.picker.palette.PaletteListener;

import com.common.TPView.EditActivity;

public class EditorTouchCallbackHolder implements PaletteListener {
    public final EditActivity editActivity;

    public EditorTouchCallbackHolder(EditActivity editActivity) {
        this.editActivity = editActivity;
    }
}
