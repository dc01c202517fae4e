/*
 * Handles a tap on a real colour cell: it moves the adapter's selection first, then reports the
 * colour and afterwards the position to the adapter's listener, which must be non-null.
 */
package app.ui.mask.colors;

import android.view.View;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;
    public final int color;

    public ColorClickListener(ColorAdapter adapter, int position, int color) {
        this.adapter = adapter;
        this.position = position;
        this.color = color;
    }

    @Override
    public final void onClick(View v) {
        ColorAdapter colorAdapter = adapter;
        int pos = position;
        int c = color;
        colorAdapter.selectPosition(pos);
        colorAdapter.listener.onColorSelected(c);
        colorAdapter.listener.onPositionSelected(pos);
    }
}
