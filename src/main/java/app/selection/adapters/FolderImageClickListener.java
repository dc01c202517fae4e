/*
 * Handles a tap on a grid thumbnail. It rejects a cell whose thumb holds no drawable, writes the
 * image path into the activity's currentSlot, and moves currentSlot to an empty slot. It then
 * redraws the grid and calls the adapter's callback.
 */
package app.selection.adapters;

import android.view.View;
import android.widget.Toast;

import app.model.ImageItem;

import com.velvavo.sax.pic.R;

public class FolderImageClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder holder;
    public final ImageItem item;

    public FolderImageClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, ImageItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A thumb with no drawable gets a toast, and no slot changes.
        if (holder.thumb.getDrawable() == null) {
            Toast.makeText(adapter.app, adapter.app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
            return;
        }

        // Fill the current slot, then move to the next empty one (wrapping to the start)
        adapter.activity.tempImagePaths.set(adapter.activity.currentSlot, item.path);
        if (adapter.activity.currentSlot > adapter.activity.tempImagePaths.size() - 1) {
            for (int i = 0; i < adapter.activity.tempImagePaths.size(); i++) {
                if (adapter.activity.tempImagePaths.get(i).equals("")) {
                    adapter.activity.currentSlot = i;
                    break;
                }
            }
        } else {
            // size2 keeps the slot just filled. If the forward scan finds no empty slot,
            // currentSlot still equals size2 and the scan restarts from 0. Example: [a, "", b, x]
            // after filling slot 3 finds no empty slot ahead and then finds slot 1. When every
            // slot is full, currentSlot stays on the slot just filled. Each entry must be non-null
            // for equals("") to work.
            int size2 = adapter.activity.currentSlot;
            for (int i2 = adapter.activity.currentSlot; i2 < adapter.activity.tempImagePaths.size(); i2++) {
                if (adapter.activity.tempImagePaths.get(i2).equals("")) {
                    adapter.activity.currentSlot = i2;
                    break;
                }
            }
            if (size2 == adapter.activity.currentSlot) {
                for (int i3 = 0; i3 < size2; i3++) {
                    if (adapter.activity.tempImagePaths.get(i3).equals("")) {
                        adapter.activity.currentSlot = i3;
                        break;
                    }
                }
            }
        }

        // The grid redraws before the callback so that the new mark is drawn before other views
        // refresh.
        adapter.notifyDataSetChanged();
        if (adapter.callback != null) {
            adapter.callback.onSelect(v, item);
        }
    }
}
