/*
 * Handles a tap on the picker cell: it moves the adapter's selection to that position, then calls
 * onPickerSelected and onPositionSelected on the adapter's listener, in that order.
 */
package app.ui.mask.colors;

import android.view.View;

public class PickerClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public PickerClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ColorAdapter colorAdapter = adapter;
        int pos = position;
        colorAdapter.selectPosition(pos);
        colorAdapter.listener.onPickerSelected();
        colorAdapter.listener.onPositionSelected(pos);
    }
}
