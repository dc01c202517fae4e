/*
 * Dialog button handler that only closes the dialog; the creation viewer passed to its constructor
 * is not kept.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.velvavo.sax.pic.activity.CreationViewerActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(CreationViewerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
