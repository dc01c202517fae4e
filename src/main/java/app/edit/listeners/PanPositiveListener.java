/*
 * Shifts the selected text layer's matrix along the screen's x axis on each long-press tick and
 * ignores release.
 */
package app.edit.listeners;

import app.text.style.StickerView;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

/**
 * Nudges the selected text right by moveStepPx on each press; nothing is done on release.
 */
public class PanPositiveListener implements ButtonLongPress.LongPressListener {
    public final EditActivity editActivity;

    public PanPositiveListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void onLongPress() {
        StickerView stickerView = this.editActivity.selectedTextView;
        // With no selected text, the tick does nothing.
        if (stickerView != null) {
            // postTranslate applies after the current rotation and scale, so a moveStepPx of 4
            // moves the text 4 pixels right on screen, whatever its rotation.
            stickerView.matrix.postTranslate(this.editActivity.moveStepPx, 0.0f);
            // The new matrix shows only after invalidate redraws the view.
            this.editActivity.selectedTextView.invalidate();
        }
    }

    @Override
    public void onLongPressEnd() {
    }
}
