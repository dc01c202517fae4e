package app.ui.listeners;

import app.media.FileUtils;

import com.velvavo.sax.pic.activity.MyCreationCategory;
import com.google.android.material.tabs.TabLayout;

public class MyCreationTabListener implements TabLayout.d_2 {

    public final MyCreationCategory category;

    public MyCreationTabListener(MyCreationCategory category) {
        this.category = category;
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        // Only values 0 and 1 are mirrored into both the category and FileUtils.counter. Any other
        // value leaves both unchanged.
        if (tab.d == 0) {
            category.selectedTabIndex = 0;
            FileUtils.counter = 0;
        } else if (tab.d == 1) {
            category.selectedTabIndex = 1;
            FileUtils.counter = 1;
        }
    }

    @Override
    public void a(TabLayout.g_2 tab) {
    }

    @Override
    public void b(TabLayout.g_2 tab) {
    }
}
