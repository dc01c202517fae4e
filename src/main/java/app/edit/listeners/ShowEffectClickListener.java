/*
 * Switches the selected text into effect mode when the effect tool is tapped, highlights that
 * tool's button and redraws the text.
 */
package app.edit.listeners;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;

public class ShowEffectClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowEffectClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clearing all tool icons first leaves the effect button as the only tinted one;
        // selectedTextView must be non-null.
        activity.resetToolIcons();
        activity.effectMenuButton.setColorFilter(ContextCompat.getColor(activity, R.color.text_color_selector), PorterDuff.Mode.MULTIPLY);
        activity.selectedTextView.style.mode = 3;
        activity.selectedTextView.invalidate();
    }
}
