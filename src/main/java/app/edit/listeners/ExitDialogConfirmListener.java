/*
 * Handles the confirming button of an exit dialog by clearing the app cache and closing the edit
 * activity.
 */
package app.edit.listeners;

import android.content.DialogInterface;

import com.common.TPView.EditActivity;

public class ExitDialogConfirmListener implements DialogInterface.OnClickListener {
    public final EditActivity editActivity;

    public ExitDialogConfirmListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }


    /**
     * Runs app.clearCache before the activity finishes, then cancels the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.editActivity.app.clearCache();
        // finish only schedules teardown of the activity, so the dialog is still cancelled on the
        // next line.
        this.editActivity.finish();
        dialog.cancel();
    }
}
