/*
 * Recognises single taps on RecyclerView rows and shows the tapped drawable in the edit activity's
 * preview views. Every intercepted event goes to a GestureDetector, which reports a tap only when
 * a single tap-up completes. Only then is the touched row's adapter position used to pick a name
 * from DrawableAssets.names, resolve it to a drawable resource, decode it and show it. The
 * callback must be an EditActivity.DrawableTapCallback, because its activity field supplies every
 * view updated here.
 */
package app.edit.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.edit.listeners.assets.DrawableAssets;

import com.common.TPView.EditActivity;

public class ItemTapHandler implements RecyclerView.OnItemTouchListener {
    public GestureDetector gestureDetector;
    public TapCallback tapCallback;
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        // find the topmost child view under the touch point (null when none is hit)
        View child = recyclerView.findChildViewUnder(touchX, touchY);

        // Because && short-circuits, the detector only sees events that land on a child while a
        // callback is set, and it returns true for the tap-up alone.
        if (child != null && tapCallback != null && gestureDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // Any other TapCallback implementation makes this cast throw ClassCastException.
            EditActivity.DrawableTapCallback callback = (EditActivity.DrawableTapCallback) tapCallback;
            EditActivity activity = callback.activity;
            // Relies on the adapter's positions following the order of DrawableAssets.names.
            activity.selectedDrawableName = DrawableAssets.names[position];
            activity.drawableOptionsView.setVisibility(View.VISIBLE);
            Resources resources = activity.getResources();
            // getIdentifier returns 0 when no drawable has this name.
            int identifier = resources.getIdentifier(activity.selectedDrawableName, "drawable", activity.getPackageName());
            try {
                if (activity.drawableContainer.getVisibility() == View.INVISIBLE) {
                    activity.drawableContainer.setVisibility(View.VISIBLE);
                }
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), identifier);
                activity.drawableLayout.setVisibility(View.VISIBLE);
                activity.drawableImageView.setImageBitmap(bitmap);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                // retry with a downsampled bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds 3 down to a power of two, so a 1200x900 drawable decodes at
                // 600x450, a quarter of the pixels.
                options.inSampleSize = 3;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), identifier, options);
                activity.drawableLayout.setVisibility(View.VISIBLE);
                activity.drawableImageView.setImageBitmap(bitmap);
                if (activity.drawableContainer.getVisibility() == View.INVISIBLE) {
                    activity.drawableContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        // Returning false leaves every event to the RecyclerView and its children, so scrolling
        // and row clicks still work.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {}

    public ItemTapHandler(Context context, TapCallback tapCallback_) {
        tapCallback = tapCallback_;
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    public interface TapCallback {
    }

    /**
     * Only onSingleTapUp is overridden, so the detector treats taps as handled, but not scrolls,
     * flings or long presses.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }
}
