/*
 * Handles the left-align button. It calls resetAlignTints, tints this button, writes the alignment
 * code into the selected text's style and redraws that view. A selected text view must exist when
 * the button is clicked, because its style is written directly.
 */
package app.edit.listeners;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;

/**
 * Sets the selected text to left alignment and marks the left button as active.
 */
public class AlignLeftClickListener implements View.OnClickListener {
    public final EditActivity editActivity;

    public AlignLeftClickListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(View v) {
        // Clears all alignment tints first so only the chosen button stays tinted.
        this.editActivity.resetAlignTints();
        // MULTIPLY multiplies the icon's colours by the selector colour, so the icon keeps its
        // shape and takes on the tint.
        this.editActivity.alignLeftButton.setColorFilter(ContextCompat.getColor(this.editActivity, R.color.text_color_selector), PorterDuff.Mode.MULTIPLY);
        // Value 1 goes with the left button; 2 goes with the center button.
        this.editActivity.selectedTextView.style.alignment = 1;
        // Only the selected text view is asked to redraw, now with the new alignment.
        this.editActivity.selectedTextView.invalidate();
    }
}
