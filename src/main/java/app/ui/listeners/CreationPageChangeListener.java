/*
 * Keeps the creation viewer's currentPosition in step with the page the ViewPager shows, which the
 * delete dialog listener reads to pick the file. Scroll progress and scroll state changes are
 * ignored.
 */
package app.ui.listeners;

import androidx.viewpager.widget.ViewPager;

import com.velvavo.sax.pic.activity.CreationViewerActivity;

public class CreationPageChangeListener implements ViewPager.OnPageChangeListener {

    public final CreationViewerActivity activity;

    public CreationPageChangeListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
