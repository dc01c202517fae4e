/*
 * Dialog button handler whose click does nothing, and whose constructor ignores the preview
 * activity it is given.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.velvavo.sax.pic.activity.ImagePreviewActivity;

public class EmptyDialogListener implements DialogInterface.OnClickListener {

    public EmptyDialogListener(ImagePreviewActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
