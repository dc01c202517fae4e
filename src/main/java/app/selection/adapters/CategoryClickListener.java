package app.selection.adapters;

import android.view.View;
import android.widget.Toast;

import app.model.ImageItem;

/**
 * Bucket row click: makes the bucket current and passes its first image to the callback.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final ImageItem item;
    public final String folder;

    public CategoryClickListener(CategoryAdapter adapter, ImageItem item, String folder) {
        this.adapter = adapter;
        this.item = item;
        this.folder = folder;
    }

    @Override
    public void onClick(View view) {
        // Empty buckets carry a null item. The click then only shows a toast and leaves
        // currentBucketId unchanged.
        if (item == null) {
            Toast.makeText(adapter.context, "Data not found !", Toast.LENGTH_SHORT).show();
            return;
        }
        // currentBucketId is set before the callback runs, so the callback already sees the new
        // bucket.
        adapter.app.currentBucketId = folder;
        if (adapter.callback != null) {
            adapter.callback.onSelect(view, item);
        }
        adapter.notifyDataSetChanged();
    }
}
