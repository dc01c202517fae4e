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
        ImagePreviewActivity imagePreviewActivity = this.activity;
        // This throws if the entry at currentPosition is null, and get() throws if the position is
        // out of range.
        Objects.requireNonNull(imagePreviewActivity.images.get(imagePreviewActivity.currentPosition));
        new File(imagePreviewActivity.images.get(imagePreviewActivity.currentPosition).imagePath).delete();
        ImagePreviewActivity imagePreviewActivity2 = this.activity;
        imagePreviewActivity2.images.remove(imagePreviewActivity2.currentPosition);
        String str = app.media.AppLinks.url;
        // Once the list is empty, the screen closes before the pager is touched.
        if (this.activity.images.size() < 1) {
            this.activity.finish();
            return;
        }
        ImagePreviewActivity imagePreviewActivity3 = this.activity;
        // Setting the adapter again rebuilds the pages from the shortened list.
        imagePreviewActivity3.viewPager.setAdapter(imagePreviewActivity3.imagePagerAdapter);
        ImagePreviewActivity imagePreviewActivity4 = this.activity;
        int i = imagePreviewActivity4.currentPosition;
        // Raising 0 to 1 keeps the step back below at 0 or above. Position 0 ends at 0, and
        // position 3 ends at 2.
        if (i == 0) {
            imagePreviewActivity4.currentPosition = i + 1;
        }
        ImagePreviewActivity imagePreviewActivity5 = this.activity;
        int i2 = imagePreviewActivity5.currentPosition - 1;
        imagePreviewActivity5.currentPosition = i2;
        imagePreviewActivity5.viewPager.setCurrentItem(i2);
    }
}
