/*
 * When run, waits for the blender's background image view to be measured, then copies that
 * measured size onto both the view and the screen card. It then caches a bitmap of the view in the
 * static PhotoBlenderActivity.previewBitmap.
 */
package app.ui.listeners;

import android.view.ViewTreeObserver;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

public class PreviewLayoutRunnable implements Runnable {

    public final PhotoBlenderActivity activity;

    public PreviewLayoutRunnable(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backgroundImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this a one-shot hook on the next draw pass.
                activity.backgroundImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Height passes through tempIntArrayA and width through tempIntArrayB, which are
                // one-element arrays held on the activity.
                activity.tempIntArrayA[0] = activity.backgroundImageView.getMeasuredHeight();
                activity.tempIntArrayB[0] = activity.backgroundImageView.getMeasuredWidth();
                activity.screenCard.requestLayout();
                activity.screenCard.getLayoutParams().width = activity.tempIntArrayB[0];
                activity.screenCard.getLayoutParams().height = activity.tempIntArrayA[0];
                activity.backgroundImageView.getLayoutParams().width = activity.tempIntArrayB[0];
                activity.backgroundImageView.getLayoutParams().height = activity.tempIntArrayA[0];
                activity.backgroundImageView.buildDrawingCache();
                PhotoBlenderActivity.previewBitmap = activity.backgroundImageView.getDrawingCache();

                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }
}
