/*
 * Keeps an edit activity reference as a StickerHost, adding no behaviour.
 */
package app.edit.listeners;

import sticker.picker.StickerHost;

import com.common.TPView.EditActivity;

public class EditorCallbackHolder implements StickerHost {
    public final EditActivity editActivity;

    public EditorCallbackHolder(EditActivity editActivity) {
        this.editActivity = editActivity;
    }
}
