/*
 * Click handler for the curve tab. Unlike most of the other tab handlers, it tints only the label
 * and no menu button. The tint is set after applyTextColors runs, and the curve layout is made
 * visible last.
 */
package app.edit.listeners;

import android.view.View;

import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;

/**
 * Opens the curve panel, tinting its label as the active choice.
 */
public class CurveTabClickListener implements View.OnClickListener {
    public final EditActivity editActivity;

    public CurveTabClickListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }


    @Override
    public final void onClick(View v) {
        EditActivity.applyTextColors(this.editActivity);
        Helpers.setColorFromRes(this.editActivity, R.color.text_color_selector, this.editActivity.curveLabel);
        EditActivity.hideEditPanels(this.editActivity);
        // Shown after hideEditPanels, so it stays visible whatever that call hides.
        this.editActivity.curveLayout.setVisibility(View.VISIBLE);
    }
}
