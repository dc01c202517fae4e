/*
 * Closes the delete confirmation dialog when No is pressed; the adapter passed to the constructor
 * is neither stored nor used.
 */
package app.blender.adapter;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener(GalleryAdapter galleryAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismiss the dialog
        dialog.dismiss();
    }
}
