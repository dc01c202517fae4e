/*
 * Opens the edit activity's add-text dialog when clicked; it holds only the activity reference and
 * keeps no state of its own.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

/**
 * Opens the add-text dialog with code 23; the clicked view is not used.
 */
public class AddTextClickListener implements View.OnClickListener {
    public final EditActivity editActivity;

    public AddTextClickListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }


    @Override
    public final void onClick(View v) {
        this.editActivity.showAddTextDialog(23);
    }
}
