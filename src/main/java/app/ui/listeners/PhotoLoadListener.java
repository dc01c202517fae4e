/*
 * Glide request listener for the photo blender's background image. Once the drawable is ready, it
 * hides the photo progress bar and reveals the background image view.
 */
package app.ui.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

/**
 * Both callbacks return false. onLoadFailed leaves the progress bar showing, and only
 * onResourceReady swaps it for the image view.
 */
public class PhotoLoadListener implements RequestListener<Drawable> {

    public final PhotoBlenderActivity activity;

    public PhotoLoadListener(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
        final Drawable drawable = (Drawable) resource;
        // Returning false below lets Glide still place the drawable into its target, so this
        // method only toggles visibility.
        activity.photoProgressBar.setVisibility(View.GONE);
        activity.backgroundImageView.setVisibility(View.VISIBLE);
        return false;
    }
}
