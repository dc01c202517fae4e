package app.ui.listeners;

import android.content.DialogInterface;

import com.velvavo.sax.pic.activity.ImagePreviewActivity;

/**
 * The activity is not kept and a click does nothing. The AlertDialog still dismisses itself.
 */
public class WallpaperYesListener implements DialogInterface.OnClickListener {

    public WallpaperYesListener(ImagePreviewActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
