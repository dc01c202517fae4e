/*
 * Shows the blender's static data layout only while the tab labelled General is selected, and
 * hides it for any other tab.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.google.android.material.tabs.TabLayout;

public class PhotoBlenderTabListener implements TabLayout.OnTabSelectedListener {

    public final PhotoBlenderActivity activity;

    public PhotoBlenderTabListener(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The match is exact and case-sensitive on the tab's visible text, so a label that differs
        // from "General" hides the layout.
        if (tab.getText().toString().equals("General")) {
            activity.staticDataLayout.setVisibility(View.VISIBLE);
        } else {
            activity.staticDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
