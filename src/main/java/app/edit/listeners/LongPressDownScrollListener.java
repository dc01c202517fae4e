package app.edit.listeners;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

public class LongPressDownScrollListener implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public LongPressDownScrollListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongPress() {
        // Each callback moves the selected sticker down by moveStepPx. It requires
        // selectedStickerView to be non-null.
        activity.selectedStickerView.getCanvasMatrix().postTranslate(0.0F, activity.moveStepPx);
        activity.selectedStickerView.invalidate();
    }

    @Override
    public void onLongPressEnd() {
    }
}
