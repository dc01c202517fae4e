/*
 * Click handler of the stroke tab, in the same order as the other tabs: all tabs reset to their
 * closed look, this tab's label and icon are tinted, every tab panel and any open sub-panel close,
 * then the border sub-panel shows.
 */
package app.edit.listeners;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;

import app.util.Helpers;

public class StrokeTabClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public StrokeTabClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Colours are applied first. The border sub layout is shown after hideEditPanels, so that
        // call cannot hide it again.
        EditActivity.applyTextColors(activity);
        Helpers.setColorFromRes(activity, R.color.text_color_selector, activity.borderLabel);
        // The icon gets the label's selector colour, multiplied into its pixels.
        activity.borderMenuButton.setColorFilter(ContextCompat.getColor(activity, R.color.text_color_selector), PorterDuff.Mode.MULTIPLY);
        EditActivity.hideEditPanels(activity);
        activity.borderSubLayout.setVisibility(View.VISIBLE);
    }
}
