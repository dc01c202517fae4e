package app.edit.listeners;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

public class LongPressUpScrollListener implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public LongPressUpScrollListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongPress() {
        // Each callback moves the selected sticker up by moveStepPx. It requires selectedStickerView
        // to be non-null.
        activity.selectedStickerView.getCanvasMatrix().postTranslate(0.0F, -activity.moveStepPx);
        activity.selectedStickerView.invalidate();
    }

    @Override
    public void onLongPressEnd() {
    }
}
