/*
 * Closes the image preview activity when the attached view is clicked, by calling finish directly
 * rather than going through back handling.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.ImagePreviewActivity;

public class FinishClickListener implements View.OnClickListener {

    public final ImagePreviewActivity activity;

    public FinishClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
