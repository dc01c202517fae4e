/*
 * Flips the selected text between upper and lower case on each tap and redraws the canvas.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

import app.text.style.TextStyle;

public class ToggleCaseClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ToggleCaseClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextStyle st = activity.selectedTextView.style;
        String temp;
        // antiAlias serves as the case flag: with it true, "Hello" becomes "HELLO" and the flag
        // turns false, so the next tap gives "hello".
        if (st.antiAlias) {
            st.antiAlias = false;
            temp = st.text.toUpperCase();
        } else {
            st.antiAlias = true;
            temp = st.text.toLowerCase();
        }
        st.text = temp;
        activity.refreshCanvas();
    }
}
