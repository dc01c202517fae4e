package app.edit.listeners;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

public class LongPressCanvasScrollListener implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public LongPressCanvasScrollListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongPress() {
        // Does nothing when no text is selected. Otherwise each callback moves the text left by
        // moveStepPx.
        if (activity.selectedTextView != null) {
            activity.selectedTextView.matrix.postTranslate(-activity.moveStepPx, 0.0F);
            activity.selectedTextView.invalidate();
        }
    }

    @Override
    public void onLongPressEnd() {
    }
}
