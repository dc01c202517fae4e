/*
 * Click handler for the box opacity entry: it locks the box strip against scrolling, then slides
 * in the opacity sub-panel. The strip stays locked until closeSubPanel unlocks it.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowBoxOpacityClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowBoxOpacityClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Background scrolling is locked before the opacity sub layout opens.
        activity.backgroundScroll.setCanScroll(false);
        activity.showAnimationSub(activity.opacitySubBackgroundLayout);
    }
}
