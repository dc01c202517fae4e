/*
 * Click handler that flips underline in the selected text's style, then has refreshCanvas lay the
 * text out again and redraw it.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ToggleUnderlineClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ToggleUnderlineClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // XOR with true flips underline on each click.
        activity.selectedTextView.style.underline ^= true;
        activity.refreshCanvas();
    }
}
