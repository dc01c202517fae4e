/*
 * Runs when Yes is pressed in the delete dialog: it deletes the file, drops the same index from
 * the adapter's imagePaths and asks the media scanner to rescan the path. It shows the adapter's
 * empty view once no paths are left.
 */
package app.blender.adapter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.View;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final GalleryAdapter galleryAdapter;
    public final File file;
    public final int position;

    public DeleteConfirmListener(GalleryAdapter galleryAdapter, File file, int position) {
        this.galleryAdapter = galleryAdapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("TagPathForDelete", "path : " + file.getAbsolutePath());
        file.delete();
        Log.e("TagDeleteData", "pos : " + position);

        galleryAdapter.imagePaths.remove(position);
        // Rebinding every row recreates each row's listeners with its new position, so after
        // deleting index 1 of three paths the old index 2 binds as 1.
        galleryAdapter.notifyDataSetChanged();

        MediaScannerConnection.scanFile(galleryAdapter.context,
                new String[]{file.getAbsolutePath()},
                new String[]{"image/*"},
                null);

        // Dismiss the dialog
        dialog.dismiss();

        if (galleryAdapter.imagePaths.size() <= 0) {
            galleryAdapter.emptyView.setVisibility(View.VISIBLE);
        } else {
            galleryAdapter.emptyView.setVisibility(View.GONE);
        }
    }
}
