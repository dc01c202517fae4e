package app.edit.listeners;

import com.common.TPView.EditActivity;
import com.common.TPView.button.ButtonLongPress;

public class LongPressRightScrollListener implements ButtonLongPress.LongPressListener {
    public final EditActivity activity;

    public LongPressRightScrollListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongPress() {
        // Each callback moves the selected sticker right by moveStepPx. It requires
        // selectedStickerView to be non-null.
        activity.selectedStickerView.getCanvasMatrix().postTranslate(activity.moveStepPx, 0.0F);
        activity.selectedStickerView.invalidate();
    }

    @Override
    public void onLongPressEnd() {
    }
}
