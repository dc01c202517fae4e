/*
 * Handles a sticker tap: decodes the tapped asset into a Bitmap and gives it to the host's edit
 * activity. It then triggers that activity's back press to leave the picker.
 */
package sticker.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.edit.listeners.EditorCallbackHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class StickerSelectHandler implements StickerSelectListener {
    public final StickerFragment fragment;

    public StickerSelectHandler(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        StickerFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        try {
            Activity activity = fragment.getActivity();
            Objects.requireNonNull(activity);
            // position indexes fragment.stickers, which holds the current group's items in grid
            // order.
            InputStream in = activity.getAssets().open(fragment.stickers.get(position).path);
            Bitmap bp = BitmapFactory.decodeStream(in);
            in.close();
            StickerHost host = fragment.host;
            if (host != null) {
                EditorCallbackHolder callbackHolder = (EditorCallbackHolder) host;
                callbackHolder.editActivity.addSticker(bp);
                callbackHolder.editActivity.onBackPressed();
            }
        } catch (IOException e) {
            // If opening the asset fails, nothing is added and the picker stays shown.
            e.printStackTrace();
        }

    }
}
