/*
 * Click handler that locks the background scroll view and opens the border sub-layout with the
 * activity's sub-panel animation. It reads only public fields of the activity and ignores the
 * clicked view.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowBoxBorderClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowBoxBorderClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Background scrolling is locked before the border sub layout opens.
        activity.backgroundScroll.setCanScroll(false);
        activity.showAnimationSub(activity.borderSubBackgroundLayout);
    }
}
