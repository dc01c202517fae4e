/*
 * Turns a click in the photo blender screen into a call to the activity's showDiscardDialog; the
 * listener itself changes no state.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

public class PhotoBlenderClickListener implements View.OnClickListener {

    public final PhotoBlenderActivity activity;

    public PhotoBlenderClickListener(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDiscardDialog();
    }
}
