/*
 * Yes-button handler for the wallpaper dialog. It looks up the current image's file path in the
 * preview activity's images list and streams that file to WallpaperManager.
 */
package app.ui.listeners;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.ImagePreviewActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the image shown by the preview pager as the wallpaper and says whether that worked. The
 * AlertDialog dismisses itself.
 */
public class WallpaperYesListener implements DialogInterface.OnClickListener {

    public final ImagePreviewActivity activity;

    public WallpaperYesListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // currentPosition is read at click time, not when the dialog was built.
        String path = activity.images.get(activity.currentPosition).imagePath;
        // try-with-resources closes the stream whether setStream succeeds or throws. A missing
        // file raises FileNotFoundException, which is an IOException, so it shows the failure
        // toast.
        try (InputStream in = new FileInputStream(path)) {
            WallpaperManager.getInstance(activity).setStream(in);
            Toast.makeText(activity, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(activity, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
