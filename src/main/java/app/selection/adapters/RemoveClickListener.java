/*
 * Clears one slot of the activity's tempImagePaths to the empty string, which keeps the list's
 * length. It then makes that slot current so the next grid pick refills it, runs the callback and
 * redraws the strip.
 */
package app.selection.adapters;

import android.util.Log;
import android.view.View;

import app.model.ImageItem;

public class RemoveClickListener implements View.OnClickListener {
    public final SelectedImagesAdapter adapter;
    public final int position;
    public final ImageItem item;

    public RemoveClickListener(SelectedImagesAdapter adapter, int position, ImageItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Log.e("RemoveSizechk", "remove : " + adapter.activity.tempImagePaths.size());
        if (adapter.activity.fromPreview) {
            // From a preview, minSize falls to at most position - 1, floored at 0. Removing slot 3
            // with minSize 5 gives 2, and removing slot 0 gives 0.
            adapter.app.minSize = Math.min(adapter.app.minSize, Math.max(0, position - 1));
        }
        adapter.activity.tempImagePaths.set(position, "");
        adapter.activity.currentSlot = position;
        if (adapter.callback != null) {
            adapter.callback.onSelect(v, item);
        }
        adapter.notifyDataSetChanged();
    }
}
