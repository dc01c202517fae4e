package app.ui.listeners;

import androidx.viewpager.widget.ViewPager;

import com.velvavo.sax.pic.activity.CreationViewerActivity;

/**
 * Only page selection matters here. It keeps the activity's currentPosition on the visible page
 * for later actions.
 */
public class CreationPageChangeListener implements ViewPager.i {

    public final CreationViewerActivity activity;

    public CreationPageChangeListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void c(int position) {
        activity.currentPosition = position;
    }
    @Override
    public void b(int state) {
    }
}
