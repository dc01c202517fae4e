/*
 * Click handler for the box padding entry: it locks the box strip, starts sliding in the padding
 * sub-panel at once, and schedules a scroll of the strip on the activity's handler.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowBoxPaddingClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowBoxPaddingClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The lock lasts until closeSubPanel calls setCanScroll(true), which both the back button
        // and every tab change reach.
        activity.backgroundScroll.setCanScroll(false);
        // Runs 300 ms later, scrolling the locked view to an x offset equal to its own width.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                activity.backgroundScroll.scrollTo(activity.backgroundScroll.getWidth(), 0);
            }
        }, 300L);
        // Called at once, before the delayed scroll.
        activity.showAnimationSub(activity.endSubBackgroundLayout);
    }
}
