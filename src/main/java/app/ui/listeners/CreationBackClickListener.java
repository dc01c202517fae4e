/*
 * Sends a click on a view in the creation viewer to that activity's own onBackPressed, so a tap
 * behaves like the system back key.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.CreationViewerActivity;

public class CreationBackClickListener implements View.OnClickListener {

    public final CreationViewerActivity activity;

    public CreationBackClickListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
