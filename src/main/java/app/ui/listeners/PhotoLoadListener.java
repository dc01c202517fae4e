package app.ui.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

/**
 * Both callbacks return false. k leaves the progress bar showing, and only d swaps it for the
 * image view.
 */
public class PhotoLoadListener implements c.c.a.p.e_2 {

    public final PhotoBlenderActivity activity;

    public PhotoLoadListener(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean k(c.c.a.l.u.r glideException, Object obj, c.c.a.p.j.i target, boolean z) {
        return false;
    }

    @Override
    public boolean d(Object resource, Object obj, c.c.a.p.j.i target, c.c.a.l.a_2 dataSource, boolean z) {
        // The cast throws ClassCastException if the loaded resource is not a Drawable.
        final Drawable drawable = (Drawable) resource;
        activity.photoProgressBar.setVisibility(View.GONE);
        activity.backgroundImageView.setVisibility(View.VISIBLE);
        return false;
    }
}
