/*
 * Album selection callback that ignores the view and the data it receives: it rebinds the
 * activity's imageAlbumAdapter and moves imageAlbumRecyclerView back to its first row.
 */
package app.res.main.ui.collage.photo.features.picker.listeners;

import android.view.View;

import app.selection.adapters.SelectionCallback;

import com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity.ImagePickerActivity;

/**
 * Album row click in the picker: the album adapter has already made the album current, so the
 * grid is redrawn with its images and scrolled to the top.
 */
public class PickerAlbumSelectListener implements SelectionCallback<Object> {
    public final ImagePickerActivity activity;

    public PickerAlbumSelectListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, Object data) {
        activity.imageAlbumAdapter.notifyDataSetChanged();
        // Without this scroll, the new album would open at the old album's offset.
        activity.imageAlbumRecyclerView.scrollToPosition(0);
    }
}
