/*
 * A selection callback that only redraws the activity's imageAlbumAdapter. It ignores both
 * arguments, so any adapter can use it to refresh that list after a change.
 */
package app.selection.listeners;

import android.view.View;

import app.selection.adapters.SelectionCallback;

import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

public class AdapterRefreshCallback implements SelectionCallback<Object> {
    public final ImageSelectionActivity activity;

    public AdapterRefreshCallback(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, Object data) {
        activity.imageAlbumAdapter.notifyDataSetChanged();
    }
}
