package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.google.android.material.tabs.TabLayout;

public class PhotoBlenderTabListener implements TabLayout.d_2 {

    public final PhotoBlenderActivity activity;

    public PhotoBlenderTabListener(PhotoBlenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        // This matches the exact, case-sensitive tab text "General". Renaming or translating that
        // tab sends it to the hiding branch.
        if (tab.b.toString().equals("General")) {
            activity.staticDataLayout.setVisibility(View.VISIBLE);
        } else {
            activity.staticDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(TabLayout.g_2 tab) {
    }

    @Override
    public void b(TabLayout.g_2 tab) {
    }
}
