/*
 * Forwards a swatch tap to the adapter's listener, sending the item first and then the position.
 * It then moves the mask through setSelectedPosition. With no listener set, the tap is ignored,
 * and the selection stays where it was.
 */
package ui.picker.gradient;

import android.view.View;

public class GradientItemClickListener implements View.OnClickListener {
    public final GradientAdapter adapter;
    public final GradientItem item;
    public final int position;

    public GradientItemClickListener(GradientAdapter adapter, GradientItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        GradientAdapter pickAdapter = this.adapter;
        GradientItem item = this.item;
        int index = this.position;
        if (pickAdapter.listener != null) {
            pickAdapter.listener.onItemSelected(item);
            pickAdapter.listener.onPositionSelected(index);
            // Runs after both callbacks, so code inside them still sees the old selectedPosition.
            pickAdapter.setSelectedPosition(index);

        }
    }
}
