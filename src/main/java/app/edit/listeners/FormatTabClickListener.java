/*
 * Click handler for the format tab. Unlike the other tab handlers, it hides the edit panels before
 * tinting the controls label and format button, so any tint changes made by hideEditPanels come
 * before these. It then shows the text controls layout.
 */
package app.edit.listeners;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;

import app.util.Helpers;

public class FormatTabClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public FormatTabClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Colours are applied and all panels hidden first. The controls layout is shown last, so
        // hideEditPanels cannot undo it.
        EditActivity.applyTextColors(activity);
        EditActivity.hideEditPanels(activity);
        Helpers.setColorFromRes(activity, R.color.text_color_selector, activity.controlsLabel);
        activity.formatMenuButton.setColorFilter(ContextCompat.getColor(activity, R.color.text_color_selector), PorterDuff.Mode.MULTIPLY);
        activity.textControlsLayout.setVisibility(View.VISIBLE);
    }
}
