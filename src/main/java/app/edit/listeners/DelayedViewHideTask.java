/*
 * Closes the text and sticker editing panels for whichever kind has no selection when run, and
 * keeps a panel's frame up while the other kind is selected.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class DelayedViewHideTask implements Runnable {
    public final EditActivity activity;

    public DelayedViewHideTask(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no text selected, a selected sticker keeps the panel frame and only the text
        // sub-layout is hidden; with nothing selected the whole text panel is hidden.
        if (activity.selectedTextView == null) {
            if (activity.selectedStickerView != null) {
                activity.textSubLayout.setVisibility(View.INVISIBLE);
            } else {
                activity.hideTextPanel();
            }
            activity.toggleSubOptionButton.setVisibility(View.INVISIBLE);
            activity.backSubMenuButton.setVisibility(View.INVISIBLE);
        }
        // The sticker side acts only while the sticker panel is open, and mirrors the text side
        // with the roles swapped.
        if (activity.selectedStickerView == null && activity.isStickerPanelOpen) {
            if (activity.selectedStickerView == null) {
                if (activity.selectedTextView != null) {
                    activity.stickerSubLayout.setVisibility(View.INVISIBLE);
                } else {
                    activity.hideStickerPanel();
                }
                activity.toggleSubOptionButton.setVisibility(View.INVISIBLE);
                activity.backSubMenuButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
