/*
 * Click handler for the background tab. It runs applyTextColors before tinting the background
 * label and menu button, so those tints are applied after that call. It then hides the edit panels
 * and shows the background scroll view last. The listener keeps no state and works only through
 * the activity's static methods and public fields.
 */
package app.edit.listeners;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;

/**
 * Opens the background panel, tinting its label and menu button as the active choice.
 */
public class BoxTabClickListener implements View.OnClickListener {
    public final EditActivity editActivity;

    public BoxTabClickListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }


    @Override
    public final void onClick(View v) {
        EditActivity.applyTextColors(this.editActivity);
        Helpers.setColorFromRes(this.editActivity, R.color.text_color_selector, this.editActivity.backgroundLabel);
        // The same selector colour as the label, multiplied into the button icon.
        this.editActivity.backgroundMenuButton.setColorFilter(ContextCompat.getColor(this.editActivity, R.color.text_color_selector), PorterDuff.Mode.MULTIPLY);
        EditActivity.hideEditPanels(this.editActivity);
        // Shown after hideEditPanels, so it stays visible whatever that call hides.
        this.editActivity.backgroundScroll.setVisibility(View.VISIBLE);
    }
}
