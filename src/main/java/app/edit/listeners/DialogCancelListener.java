/*
 * Cancels the dialog on any button click, which also runs any cancel listener set on it.
 */
package app.edit.listeners;

import android.content.DialogInterface;

import com.common.TPView.EditActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(EditActivity editActivity) {
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
