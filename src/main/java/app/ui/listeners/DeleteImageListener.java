/*
 * Deletes the preview activity's current image file and its list entry. It closes the activity
 * once the list is empty, or otherwise rebinds the pager and steps back one page.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.velvavo.sax.pic.activity.ImagePreviewActivity;

import java.io.File;
import java.util.Objects;

public class DeleteImageListener implements DialogInterface.OnClickListener {
    public final ImagePreviewActivity activity;

    public DeleteImageListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(activity.images.get(activity.currentPosition));
        new File(activity.images.get(activity.currentPosition).imagePath).delete();
        activity.images.remove(activity.currentPosition);
        if (this.activity.images.size() < 1) {
            this.activity.finish();
            return;
        }
        activity.viewPager.setAdapter(activity.imagePagerAdapter);
        // Position 0 is raised to 1 so the decrement below lands on 0 rather than -1. A position
        // of 3 simply becomes 2.
        if (activity.currentPosition == 0) {
            activity.currentPosition = 1;
        }
        activity.currentPosition = activity.currentPosition - 1;
        activity.viewPager.setCurrentItem(activity.currentPosition);
    }
}
