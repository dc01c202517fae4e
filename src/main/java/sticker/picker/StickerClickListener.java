/*
 * Logs a tap on a sticker cell, then forwards it to the adapter's listener with the position
 * captured at bind time; a null listener drops it.
 */
package sticker.picker;

import android.util.Log;
import android.view.View;

public class StickerClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    public StickerClickListener(StickerAdapter stickerAdapter, int position) {
        this.adapter = stickerAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Log.i("TagCommon", "onClick :: ");
        StickerSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
