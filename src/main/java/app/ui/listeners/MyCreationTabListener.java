/*
 * Records which creations tab is selected, both on the category activity and in the static
 * FileUtils.creationTabIndex. The creation viewer's delete listener reads that static value to
 * reopen this screen on the same tab. Reselecting or leaving a tab changes nothing.
 */
package app.ui.listeners;

import app.media.FileUtils;

import com.velvavo.sax.pic.activity.MyCreationCategory;
import com.google.android.material.tabs.TabLayout;

public class MyCreationTabListener implements TabLayout.OnTabSelectedListener {

    public final MyCreationCategory category;

    public MyCreationTabListener(MyCreationCategory category) {
        this.category = category;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only 0 and 1 are mirrored into the category and FileUtils.creationTabIndex. Any other
        // value leaves both unchanged.
        if (tab.getPosition() == 0) {
            category.selectedTabIndex = 0;
            FileUtils.creationTabIndex = 0;
        } else if (tab.getPosition() == 1) {
            category.selectedTabIndex = 1;
            FileUtils.creationTabIndex = 1;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
