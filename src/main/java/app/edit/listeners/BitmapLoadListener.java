/*
 * Receives Glide load results and passes a successful bitmap to the UI thread through
 * BitmapApplyRunnable. Both callbacks return true, which tells Glide the result is handled, so
 * Glide never sets the target itself and a failure is silently dropped.
 */
package app.edit.listeners;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.TPView.EditActivity;

public class BitmapLoadListener implements RequestListener {
    public final EditActivity editActivity;

    public BitmapLoadListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }


    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        return true;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
            boolean isFirstResource) {

        // Assumes the request was for a Bitmap; this cast sits outside the try, so any other
        // resource type throws here.
        Bitmap bitmap = (Bitmap) resource;
        try {

            Log.d("loadBitmap", "Load");
            editActivity.runOnUiThread(new BitmapApplyRunnable(this, bitmap));
        } catch (Exception e) {
            Log.d("loadBitmap", "Ex -> " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }
}
