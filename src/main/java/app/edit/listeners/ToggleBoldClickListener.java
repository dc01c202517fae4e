/*
 * Click handler that flips bold in the selected text's style and calls refreshCanvas, which lays
 * the text out again before redrawing it.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ToggleBoldClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ToggleBoldClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // XOR with true flips bold on each click.
        activity.selectedTextView.style.bold ^= true;
        activity.refreshCanvas();
    }
}
