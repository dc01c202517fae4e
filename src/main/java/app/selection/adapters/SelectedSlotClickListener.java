/*
 * Makes the tapped slot the activity's current one, so the next grid pick fills it, and redraws
 * the strip so the marker moves there.
 */
package app.selection.adapters;

import android.util.Log;
import android.view.View;

public class SelectedSlotClickListener implements View.OnClickListener {
    public final SelectedImagesAdapter adapter;
    public final int position;

    public SelectedSlotClickListener(SelectedImagesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Log.e("CLickkkkk", "call : " + adapter.activity.currentSlot);
        adapter.activity.currentSlot = position;
        adapter.notifyDataSetChanged();
    }
}
