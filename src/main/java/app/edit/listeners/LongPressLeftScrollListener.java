package app.edit.listeners;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

public class LongPressLeftScrollListener implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public LongPressLeftScrollListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongPress() {
        // Each callback moves the selected sticker left by moveStepPx. It requires
        // selectedStickerView to be non-null.
        activity.selectedStickerView.getCanvasMatrix().postTranslate(-activity.moveStepPx, 0.0F);
        activity.selectedStickerView.invalidate();
    }

    @Override
    public void onLongPressEnd() {
    }
}
