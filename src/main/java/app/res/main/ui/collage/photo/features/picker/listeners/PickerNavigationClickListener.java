/*
 * Click listener that only finishes the picker. No result is set, so the opener receives the
 * default RESULT_CANCELED and no path extra.
 */
package app.res.main.ui.collage.photo.features.picker.listeners;

import android.view.View;

import com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity.ImagePickerActivity;

/**
 * Toolbar navigation in the picker: closes it without a result.
 */
public class PickerNavigationClickListener implements View.OnClickListener {
    public final ImagePickerActivity activity;

    public PickerNavigationClickListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
