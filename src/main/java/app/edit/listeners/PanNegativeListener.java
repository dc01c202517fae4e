package app.edit.listeners;

import app.text.style.StickerView;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

/**
 * Nudges the selected text up by moveStepPx on each press; nothing is done on release.
 */
public class PanNegativeListener implements ButtonLongPress.LongPressListener {
    public final EditActivity editActivity;

    public PanNegativeListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void onLongPress() {
        StickerView stickerView = this.editActivity.selectedTextView;
        if (stickerView != null) {
            // postTranslate applies after the existing transform, so the shift is along screen
            // axes even when the text is rotated; moveStepPx 5 moves it 5 up.
            stickerView.matrix.postTranslate(0.0f, -this.editActivity.moveStepPx);
            this.editActivity.selectedTextView.invalidate();
        }
    }

    @Override
    public void onLongPressEnd() {
    }
}
