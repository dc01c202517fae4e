/*
 * Click handler that flips skewItalic in the selected text's style and calls refreshCanvas, so the
 * text is measured again and redrawn.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ToggleItalicClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ToggleItalicClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // XOR with true flips skewItalic on each click.
        activity.selectedTextView.style.skewItalic ^= true;
        activity.refreshCanvas();
    }
}
