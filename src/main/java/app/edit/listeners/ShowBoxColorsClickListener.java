/*
 * Click handler that opens the background colour list as a sub-panel. Unlike the border and corner
 * handlers, it leaves the background scroll view's scroll setting unchanged.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowBoxColorsClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowBoxColorsClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the background colour recycler through the sub-panel animation.
        activity.showAnimationSub(activity.backgroundColorRecycler);
    }
}
