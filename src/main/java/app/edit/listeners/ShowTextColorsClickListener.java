/*
 * Click handler that slides in the fill colour list of the selected text, the list EditActivity
 * wires to TextColorListener, and hides any sub-panel open before.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowTextColorsClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowTextColorsClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the text colour recycler through the animation.
        activity.showAnimationSub(activity.textColorRecycler);
    }
}
