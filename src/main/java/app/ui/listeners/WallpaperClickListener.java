/*
 * Opens a confirmation dialog for setting the current preview image as wallpaper. Its yes button
 * goes to WallpaperYesListener and its no button to WallpaperNoListener.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.ImagePreviewActivity;

import java.util.Objects;

public class WallpaperClickListener implements View.OnClickListener {

    public final ImagePreviewActivity activity;

    public WallpaperClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ImagePreviewActivity imagePreviewActivity = this.activity;
        int currentItem = ImagePreviewActivity.defaultPosition;
        Objects.requireNonNull(imagePreviewActivity);
        // The builder uses the AppAlertDialog style; the image itself is chosen later, in the yes
        // handler, from activity.currentPosition.
        AlertDialog.Builder builder = new AlertDialog.Builder(imagePreviewActivity, R.style.AppAlertDialog);
        builder.setTitle(R.string.set_as_wallpaper);
        builder.setMessage(R.string.set_wallpaper_confirm);
        builder.setPositiveButton(R.string.yes, new WallpaperYesListener(imagePreviewActivity));
        builder.setNegativeButton(R.string.no, new WallpaperNoListener(imagePreviewActivity));
        builder.show();
    }
}
