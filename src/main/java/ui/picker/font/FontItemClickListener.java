/*
 * Handles a tap on one font row, and does nothing at all while the adapter has no listener.
 * Otherwise it reaches the editing activity through the listener. When a text view is selected, a
 * real typeface goes into that view's style and the canvas is redrawn. The null import row instead
 * opens a file chooser. Afterwards the tapped position is saved as the text's fontPosition, and
 * the adapter's mask moves to the tapped row.
 */
package ui.picker.font;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import app.text.style.GradientTextView;

import com.common.TPView.EditActivity.EditActivityFontListener;

public class FontItemClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final Typeface typeface;
    /**
     * Captured at bind time, so it is the adapter position the row had when it was last bound.
     */
    public final int position;

    public FontItemClickListener(FontAdapter adapter, Typeface typeface, int position) {
        this.adapter = adapter;
        this.typeface = typeface;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        FontAdapter pickAdapter = this.adapter;
        Typeface font = this.typeface;
        int index = this.position;
        if (pickAdapter.listener != null) {
            // change font
            GradientTextView textView = ((EditActivityFontListener) pickAdapter.listener).activity.selectedTextView;
            // With no selected text view, neither the font change nor the chooser happens, but the
            // mask below still moves.
            if (textView != null) {
                if (font != null) {
                    textView.style.typeface = font;
                    ((EditActivityFontListener) pickAdapter.listener).activity.refreshCanvas();
                } else {
                    //import font
                    Intent intent = new Intent();
                    intent.setType("*/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // startActivityForResult throws ActivityNotFoundException when no app can take
                    // the intent; the catch turns that into a short toast instead of a crash.
                    try {
                        ((EditActivityFontListener) pickAdapter.listener).activity.startActivityForResult(Intent.createChooser(intent, "Chose your font"), 32);
                    } catch (ActivityNotFoundException ex) {
                        //alert user error occur
                        Toast.makeText(((EditActivityFontListener) pickAdapter.listener).activity, "there are no explorer application installed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // remember the picked position on the selected text
            if (((EditActivityFontListener) pickAdapter.listener).activity.selectedTextView != null) {
                ((EditActivityFontListener) pickAdapter.listener).activity.selectedTextView.style.fontPosition = index;
            }

            // Same steps as FontAdapter.setSelectedPosition, done inline: keep the old index, set
            // the new one, rebind both rows.
            int prevIndex = pickAdapter.selectedPosition;
            pickAdapter.selectedPosition = index;
            pickAdapter.notifyItemChanged(prevIndex);
            pickAdapter.notifyItemChanged(pickAdapter.selectedPosition);


        }
    }
}
