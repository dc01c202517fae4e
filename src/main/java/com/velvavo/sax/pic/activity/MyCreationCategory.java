/*
 * Shows the user's saved creations in two swipeable tabs: one for the master folder and one for
 * the collage folder. Each tab holds a CategoryFragment. The starting tab comes from the launching
 * intent, and it is also stored in FileUtils.creationTabIndex for other code to read. Back,
 * whether from the system or the toolbar's back listener, leads away from this screen, and the
 * system back path opens StartActivity.
 */
package com.velvavo.sax.pic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.base.main.fragments.CategoryFragment;
import app.ui.listeners.MyCreationBackListener;
import app.ui.listeners.MyCreationTabListener;
import app.media.FileUtils;
import app.util.Helpers;

import com.velvavo.sax.pic.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCreationCategory extends AppCompatActivity {
  public ViewPager viewPager;
  public TabLayout tabLayout;
  public ProgressBar progressBar;
  public Toolbar toolbar;
  /**
   * Read from the "isSelectedFrom" extra and defaults to 0. It must be 0 or 1, the only tab
   * positions created in onCreate.
   */
  public int selectedTabIndex;

  @Override
  public void onBackPressed() {
    MemoryHelper.freeMemory();
    // Opens StartActivity explicitly and then finishes, instead of relying on whatever activity is
    // beneath this one in the back stack.
    Intent intent = new Intent(this, StartActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_creation_category);
    // An ad is requested only when FileUtils.enabled is true; otherwise the ad view is left
    // unloaded.
    if (FileUtils.enabled) {
      AdView mAdView = (AdView) findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
    this.toolbar = (Toolbar) findViewById(R.id.tbMyCreationCategory);
    this.viewPager = (ViewPager) findViewById(R.id.viewpager);
    this.tabLayout = (TabLayout) findViewById(R.id.tabs);
    this.progressBar = (ProgressBar) findViewById(R.id.pbMainFrameAct);
    Button btnRetry = (Button) findViewById(R.id.btnRetry);
    Intent intent = getIntent();
    this.selectedTabIndex = intent.getIntExtra("isSelectedFrom", 0);
    // Publishes the starting tab through a static field, so it is shared beyond this activity
    // instance.
    FileUtils.creationTabIndex = selectedTabIndex;
    toolbar.setTitle("My Creation");
    toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {
        TextView txtView = (TextView) view;
      }
    }
    CategoryFragment fragment = new CategoryFragment();
    // use the toolbar as the support action bar
    setSupportActionBar(toolbar);
    // With only two pages, a limit of 1 keeps both fragments alive while the user swipes between
    // them.
    viewPager.setOffscreenPageLimit(1);
    CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());
    String categoryId = FileUtils.masterDir.toString();
    String categoryName = FileUtils.appFolderName;
    // Ids and names are paired by index: getCount() counts ids while getPageTitle() reads names,
    // so every add must come in pairs or a tab title lookup goes out of range. Index 0 is the master folder and
    // index 1 the collage folder.
    adapter.categoryIds.add(categoryId);
    adapter.categoryNames.add(categoryName);
    String categoryId1 = FileUtils.collageDir.toString();
    String categoryName1 = FileUtils.collageFolderName;
    adapter.categoryIds.add(categoryId1);
    adapter.categoryNames.add(categoryName1);
    viewPager.setAdapter(adapter);
    // INVISIBLE rather than GONE, so the bar keeps its layout space.
    progressBar.setVisibility(View.INVISIBLE);
    // Tabs are built from the adapter's page titles, so this must come after setAdapter and before
    // getTabAt below.
    tabLayout.setupWithViewPager(viewPager);
    // getTabAt returns null for an index with no tab, so an out-of-range extra would fail here.
    tabLayout.getTabAt(selectedTabIndex).select();
    tabLayout.setTabRippleColor(null);
    // Registered after the initial select, so that programmatic selection does not reach this
    // listener.
    tabLayout.setOnTabSelectedListener(new MyCreationTabListener(this));
    toolbar.setNavigationOnClickListener(new MyCreationBackListener(this));
  }

  // Pages one CategoryFragment per stored category id and name
  public class CategoryPagerAdapter extends FragmentPagerAdapter {
    public final List<String> categoryNames = new ArrayList<>();
    public final List<String> categoryIds = new ArrayList<>();

    @Override
    public int getCount() {
      // The tab count follows the ids list only, so categoryNames must be at least as long.
      return this.categoryIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return this.categoryNames.get(position);
    }

    public CategoryPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only when it has no fragment for the position yet. Each
      // call builds a fresh CategoryFragment from the id and name at the same index, so position 1
      // gets the collage folder path and name.
      String categoryId = this.categoryIds.get(position);
      String categoryName = this.categoryNames.get(position);
      CategoryFragment categoryFragment = new CategoryFragment(MyCreationCategory.this);
      categoryFragment.categoryId = categoryId;
      categoryFragment.categoryName = categoryName;
      Log.i("TagMyCreation", Helpers.newBuilder("mCatId : ").append(categoryFragment.categoryId).toString());
      Log.i("TagMyCreation", "mCatName : " + categoryFragment.categoryName);
      return categoryFragment;
    }
  }
}
