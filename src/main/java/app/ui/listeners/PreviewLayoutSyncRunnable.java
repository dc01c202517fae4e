/*
 * Schedules a single pre-draw pass on the blender's background image view. It sizes the screen
 * card and the image view to the view's measured width and height, then stores its drawing cache
 * as PhotoBlenderActivity.previewBitmap.
 */
package app.ui.listeners;

import android.view.ViewTreeObserver;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

public class PreviewLayoutSyncRunnable implements Runnable {

    public final PhotoBlenderActivity activity;

    public PreviewLayoutSyncRunnable(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backgroundImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Unregistered at once so later redraws do not resize the views again.
                activity.backgroundImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                activity.tempIntArrayA[0] = activity.backgroundImageView.getMeasuredHeight();
                activity.tempIntArrayB[0] = activity.backgroundImageView.getMeasuredWidth();
                activity.screenCard.requestLayout();
                activity.screenCard.getLayoutParams().width = activity.tempIntArrayB[0];
                activity.screenCard.getLayoutParams().height = activity.tempIntArrayA[0];
                activity.backgroundImageView.getLayoutParams().width = activity.tempIntArrayB[0];
                activity.backgroundImageView.getLayoutParams().height = activity.tempIntArrayA[0];
                // buildDrawingCache renders the view into a bitmap, which getDrawingCache then
                // returns.
                activity.backgroundImageView.buildDrawingCache();
                PhotoBlenderActivity.previewBitmap = activity.backgroundImageView.getDrawingCache();
                // Returning true keeps the current frame from being cancelled.
                return true;
            }
        });
    }
}
