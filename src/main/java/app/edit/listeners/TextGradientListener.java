/*
 * Gradient list listener for the selected text: the tapped position is kept in the style so the
 * list can highlight it again, and a tapped item resets the fill, then sets or clears the style's
 * strokeGradient before one refresh.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.text.style.TextStyle;
import app.ui.util.ColorSentinels;
import ui.picker.gradient.GradientAdapter;
import ui.picker.gradient.GradientItem;

public class TextGradientListener implements GradientAdapter.GradientSelectionListener {
    public final EditActivity activity;

    public TextGradientListener(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * gradientList builds the none cell from NONE_COLOR and 0, while every other cell starts with
     * an opaque colour, so only that cell takes the first branch.
     */
    @Override
    public void onItemSelected(GradientItem item) {
        // Both branches reset the fill first. The NONE sentinel clears the stroke gradient; any
        // other item becomes it.
        if (item.type == ColorSentinels.NONE_COLOR) {
            TextStyle st = activity.selectedTextView.style;
            st.reset();
            st.strokeGradient = null;
        } else {
            TextStyle st = activity.selectedTextView.style;
            st.reset();
            st.strokeGradient = item;
        }
        activity.refreshCanvas();
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored in textGradientPosition with no redraw.
        activity.selectedTextView.style.textGradientPosition = position;
    }
}
