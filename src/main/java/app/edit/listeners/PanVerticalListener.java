/*
 * Shifts the selected text layer's matrix along the screen's y axis on each long-press tick and
 * ignores release.
 */
package app.edit.listeners;

import app.text.style.StickerView;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

/**
 * Nudges the selected text down by moveStepPx on each press; nothing is done on release.
 */
public class PanVerticalListener implements ButtonLongPress.LongPressListener {
    public final EditActivity editActivity;

    public PanVerticalListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }


    @Override
    public void onLongPress() {
        StickerView stickerView = this.editActivity.selectedTextView;
        // With no selected text, the tick does nothing.
        if (stickerView != null) {
            // postTranslate applies after the current transform, so a moveStepPx of 4 moves the
            // text 4 pixels down on screen, even when it is rotated.
            stickerView.matrix.postTranslate(0.0f, this.editActivity.moveStepPx);
            // The new matrix shows only after invalidate redraws the view.
            this.editActivity.selectedTextView.invalidate();
        }
    }

    @Override
    public void onLongPressEnd() {
    }
}
