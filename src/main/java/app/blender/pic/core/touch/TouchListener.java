/*
 * Lets the user pick and move overlays on the Photo Blender screen. A down event inside the
 * visible image claims the gesture. If a different overlay was selected before, it also loads this
 * overlay's state into the static fields and seek bars of PhotoBlenderActivity. Move events then
 * shift the container by the finger's travel. lastRawX and lastRawY carry the finger's last screen
 * position from one event to the next.
 */
package app.blender.pic.core.touch;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

/**
 * Set on a Photo Blender overlay container, which holds the overlay's invisible source copy (first
 * child) and its visible, blurred image (last child). One finger drags the container. Touching the
 * image makes it the selected overlay: the adjust bars then show and change its opacity and blur,
 * and the blur is redone from this overlay's own source.
 */
public class TouchListener implements View.OnTouchListener {
    public float lastRawX;
    public float lastRawY;

    public TouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewGroup container = (ViewGroup) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An empty container has nothing to select; returning false passes the touch on.
                if (container.getChildCount() == 0) {
                    return false;
                }
                ImageView photoView = (ImageView) container.getChildAt(container.getChildCount() - 1);
                // The containers fill the frame, so a touch beside this overlay's image is left to
                // the overlays below it.
                if (event.getX() < photoView.getLeft() || event.getX() > photoView.getRight()
                        || event.getY() < photoView.getTop() || event.getY() > photoView.getBottom()) {
                    return false;
                }
                // Touching the overlay that is already selected leaves the bars as they are.
                if (PhotoBlenderActivity.selectedPhotoView != photoView) {
                    select(container, photoView);
                }
                // The drag starts from this point, in screen coordinates.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates do not move with the view, so the deltas stay steady while
                // dragging.
                container.setTranslationX(container.getTranslationX() + event.getRawX() - lastRawX);
                container.setTranslationY(container.getTranslationY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            default:
                // Up, cancel and other events are consumed without any action.
                return true;
        }
    }

    /**
     * Makes photoView the overlay the adjust bars and the delete button act on.
     */
    public void select(ViewGroup container, ImageView photoView) {
        PhotoBlenderActivity.selectedPhotoView = photoView;
        // Only a BitmapDrawable source replaces originalBitmap; with any other drawable the
        // previous overlay's bitmap stays there.
        Drawable source = ((ImageView) container.getChildAt(0)).getDrawable();
        if (source instanceof BitmapDrawable) {
            PhotoBlenderActivity.originalBitmap = ((BitmapDrawable) source).getBitmap();
        }
        SeekBar opacity = PhotoBlenderActivity.opacitySeekBar;
        // The bar runs opposite to alpha: with a max of 255 and an image alpha of 200 it shows 55.
        opacity.setProgress(opacity.getMax() - photoView.getImageAlpha());
        // Same range as a new overlay gets: a third of the shorter side. The radius is kept in the
        // content description.
        SeekBar blur = PhotoBlenderActivity.blurSeekBar;
        // Detached, as when an overlay is added, so that the new range re-blurs nothing.
        blur.setOnSeekBarChangeListener(null);
        if (PhotoBlenderActivity.originalBitmap != null) {
            // Example: a 900 x 600 source gives a range of 0 to 200.
            blur.setMax(Math.min(PhotoBlenderActivity.originalBitmap.getWidth(), PhotoBlenderActivity.originalBitmap.getHeight()) / 3);
        }
        if (photoView.getContentDescription() != null) {
            // The description must hold a plain integer, or parseInt throws NumberFormatException;
            // an overlay with no description leaves the bar where it was.
            blur.setProgress(Integer.parseInt(photoView.getContentDescription().toString()));
        }
        // Reattached only after max and progress are set, so the listener hears the user's changes
        // and not these.
        blur.setOnSeekBarChangeListener(MyApplication.photoBlenderActivity);
    }
}
