/*
 * Sends a tap on any view it is attached to to the activity's onBackPressed, the same method the
 * system back action calls.
 */
package app.selection.listeners;

import android.view.View;

import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

public class BackPressListener implements View.OnClickListener {
    public final ImageSelectionActivity activity;

    public BackPressListener(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
