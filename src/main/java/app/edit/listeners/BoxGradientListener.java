/*
 * Applies a cell from the box gradient list to the selected text. The plain box colour and its
 * palette position are zeroed so that the gradient is the only fill. Then the item, or null for
 * the none cell, is stored and the canvas is redrawn. Position taps are only recorded.
 */
package app.edit.listeners;

import com.common.TPView.EditActivity;

import app.text.style.TextStyle;
import app.ui.util.ColorSentinels;
import ui.picker.gradient.GradientAdapter;
import ui.picker.gradient.GradientItem;

public class BoxGradientListener implements GradientAdapter.GradientSelectionListener {
    public final EditActivity activity;

    public BoxGradientListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(GradientItem item) {
        TextStyle st = activity.selectedTextView.style;
        // Background and border are cleared to 0 before the gradient fill is applied; the none
        // cell leaves no gradient.
        st.backgroundColor = 0;
        st.boxColorPosition = 0;
        // Any item whose type differs from the none sentinel is kept itself as fillGradient.
        st.fillGradient = item.type == ColorSentinels.NONE_COLOR ? null : item;
        activity.refreshCanvas();
    }

    @Override
    public void onPositionSelected(int position) {
        // The position is stored in boxGradientPosition with no redraw.
        activity.selectedTextView.style.boxGradientPosition = position;
    }
}
