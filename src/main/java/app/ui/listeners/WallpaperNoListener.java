package app.ui.listeners;

import android.content.DialogInterface;

import com.velvavo.sax.pic.activity.ImagePreviewActivity;

/**
 * The activity is not kept. A click only closes the dialog, leaving the wallpaper as it was.
 */
public class WallpaperNoListener implements DialogInterface.OnClickListener {

    public WallpaperNoListener(ImagePreviewActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
