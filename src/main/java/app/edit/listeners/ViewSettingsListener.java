/*
 * Holds the edit activity for a LetterListener and declares no methods of its own.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import ui.picker.letter.LetterListener;

public class ViewSettingsListener implements LetterListener {
    public final EditActivity activity;

    public ViewSettingsListener(EditActivity activity) {
        this.activity = activity;
    }
}
