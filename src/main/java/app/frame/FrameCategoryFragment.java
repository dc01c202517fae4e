/*
 * Shows frame categories as tabs over a ViewPager, one FrameFragment page per category.
 * onCreateView uses the cached category JSON when it is under three hours old and otherwise calls
 * fetchCategories. fetchCategories falls back to the cache and then to file names in the frame
 * assets folder when offline or when the request fails. Every path that loads categories ends in
 * populateTabs, which builds the pager adapter on its first call and later only resets and
 * notifies it. The download listeners call resetDownloadState and getTabFragment, which need
 * populateTabs to have run so that pagerAdapter exists.
 */
package app.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.edit.gesture.GestureMarker;
import app.editor.adapters.EditorItemAdapter;
import app.media.FileUtils;
import app.media.PreferenceHelper;
import app.model.FrameItem;
import app.model.ThemeCategory;
import app.network.ApiClient;
import app.ui.util.FrameCache;
import app.util.AppUtils;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameCategoryFragment extends Fragment implements EditorItemAdapter.EditCallback {
    
    /**
     * Default categories index that access at default.
     */
    public static final int defaultIndex = 0;
    /**
     * The Activity instance.
     */
    public Activity activity;
    /**
     * The Relative layout No internet.
     */
    public RelativeLayout noInternetLayout;
    /**
     * The Retry button.
     */
    public AppCompatButton retryButton;
    /**
     * The View pager.
     */
    public ViewPager viewPager;
    /**
     * The Tab layout.
     */
    public TabLayout tabLayout;
    /**
     * The Frame categories parsedData list.
     */
    public List<ThemeCategory> frameCategories;
    /**
     * The Pager adapter.
     */
    public FrameTabPagerAdapter pagerAdapter;
    /**
     * The Pref helper.
     */
    public PreferenceHelper prefHelper;
    /**
     * The Extra holder.
     */
    public GestureMarker extraHolder;
    /**
     * The Relative layout progress.
     */
    public RelativeLayout progressLayout;

    
    /**
     * Fetch frame categories from the server.
     *
     * @param isInitialLoad whether the progress layout is shown while loading
     */
    public final void fetchCategories(boolean isInitialLoad) {
        
        // Offline, the cached JSON is used whatever its age, since no timestamp check happens on
        // this path.
        if (FileUtils.isNetworkAvailable(activity)) {
            
            if (noInternetLayout.getVisibility() == View.VISIBLE) {
                noInternetLayout.setVisibility(View.GONE);
            }
            
            // The progress layout is shown only for initial loads; onCreateView and retry both
            // pass true.
            if (isInitialLoad && !(progressLayout.getVisibility() == View.VISIBLE)) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            
            // Retrofit delivers these callbacks on the Android main thread, so they can change
            // views directly.
            ApiClient.createApi().getAllThemeCategory("93").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    
                    // Progress is hidden for every response before its body is examined.
                    hideProgress();
                    
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String payload = response.body().string();
                            Log.d("categoryResponse", "Response -> " + payload);
                            JSONObject jsonObject = new JSONObject(payload);
                            // A body whose status is false changes nothing: no fallback runs and
                            // the current tabs stay.
                            if (jsonObject.getBoolean("status")) {
                                frameCategories.clear();
                                // The parsed list replaces the field's object; the pager adapter
                                // and the download listeners read the field each time, so they see
                                // the new list.
                                frameCategories = AppUtils.parseCategories(activity, payload, "frame");
                                // Only a payload whose status is true is cached here, together
                                // with the timestamp written next.
                                FrameCache.save(activity, payload, "frameCategory", "frame");
                                String lastTimeStamp;
                                // This millisecond timestamp drives the three-hour cache check in
                                // onCreateView.
                                lastTimeStamp = String.valueOf(System.currentTimeMillis());
                                SharedPreferences.Editor editor = prefHelper.preferences.edit();
                                editor.putString("PREF_LAST_LOAD_FRAME_CATEGORY", lastTimeStamp);
                                // commit writes synchronously and returns only after the value is
                                // stored.
                                editor.commit();

                                populateTabs();
                            }
                        } else {
                            hideProgress();
                            // A non-success response or an empty body goes to the
                            // cache-then-assets fallback.
                            loadCategories();
                        }
                    } catch (Exception e) {
                        // A payload that can't be read takes the same fallback as a failed
                        // response.
                        e.printStackTrace();
                        loadCategories();
                    }
                    
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("categoryResponse", "Fail Msg -> " + t.getMessage());
                    hideProgress();
                    // Network failures take the same fallback as a failed response.
                    loadCategories();
                }
            });
            
        } else {
            String offlineCategories = FrameCache.load(activity, "frameCategory", "frame");
            if (offlineCategories != null) {
                loadCategoriesFromJson(offlineCategories);
            } else {
                // With no cache, loadCategories looks again, finds none and builds tabs from the
                // asset file names.
                hideProgress();
                loadCategories();
            }
        }
    }
    
    /**
     * Reset download state frame fragment.
     *
     * @param itemID the select item id
     */
    public void resetDownloadState(String itemID) {
        // Walks every category page and every parent item in it. Each parent with a sub-item whose
        // id matches itemID, ignoring case, has isDownloaded cleared, the global isEditLoaded flag
        // cleared and its row's progress views hidden.
        for (int i = 0; i < frameCategories.size(); i++) {
            // getTabFragment may create a page that wasn't built yet; the cast holds because
            // getItem only returns FrameFragment.
            FrameFragment fragment = (FrameFragment) getTabFragment(i);
            for (int i3 = 0; i3 < fragment.frameItems.size(); i3++) {
                FrameItem currentItem = fragment.frameItems.get(i3);
                if (currentItem.subItems != null) {
                    for (int j = 0; j < currentItem.subItems.size(); j++) {
                        String fileID = currentItem.subItems.get(j).id;
                        if (fileID != null && fileID.equalsIgnoreCase(itemID)) {
                            currentItem.isDownloaded = false;
                            MyApplication.isEditLoaded = false;
                            // findViewHolderForAdapterPosition returns null for rows not laid out,
                            // so off-screen rows change only in the model.
                            RecyclerView.ViewHolder holderview = fragment.recyclerView.findViewHolderForAdapterPosition(i3);
                            if (holderview instanceof EditorItemAdapter.DownloadViewHolder) {
                                ((EditorItemAdapter.DownloadViewHolder) holderview).moreCountText.setVisibility(View.GONE);
                                ((EditorItemAdapter.DownloadViewHolder) holderview).progressLayout.setVisibility(View.GONE);
                                // moveDownloadedFiles runs only when the row has a
                                // DownloadViewHolder on screen.
                                fragment.moveDownloadedFiles();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Applies the categories to the view pager and its tabs.
     */
    public final void populateTabs() {
        
        // Later calls reuse the adapter: the pager returns to the first page and, since
        // getItemPosition answers POSITION_NONE, every page is rebuilt from the new list.
        if (pagerAdapter != null) {
            viewPager.setCurrentItem(0);
            PagerAdapter adapter = pagerAdapter;
            // notify the pager's observers that the data set changed
            adapter.notifyDataSetChanged();
        } else {
            // With this behavior only the page on screen reaches the resumed state; the others
            // stop at started.
            pagerAdapter = new FrameTabPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // The offscreen limit equals the category count at first build, so every page stays
            // alive once created; later, longer lists keep this first limit.
            viewPager.setOffscreenPageLimit(frameCategories.size());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(defaultIndex);
            // A null ripple color removes the touch ripple from the tabs.
            tabLayout.setTabRippleColor(null);
            // setupWithViewPager makes one tab per page and rebuilds the tabs whenever the adapter
            // reports a change, which drops their custom views.
            tabLayout.setupWithViewPager(viewPager);
            // onTabUnselected hides and onTabSelected shows the custom tab's indicator. Tabs without
            // a custom view are skipped.
            TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab gVar) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab gVar) {

                    View vCusTabs = gVar.getCustomView();

                    if (vCusTabs != null) {

                        View viewOne = vCusTabs.findViewById(R.id.tabIndicator);
                        viewOne.setVisibility(View.INVISIBLE);

                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab eachTabLayout) {

                    View vCusTabs = eachTabLayout.getCustomView();
                    if (vCusTabs != null) {
                        View viewOne = vCusTabs.findViewById(R.id.tabIndicator);
                        viewOne.setVisibility(View.VISIBLE);

                    }

                }
            };
            // The listener is added only in this first-build branch, so repeated calls don't stack
            // listeners.
            tabLayout.addOnTabSelectedListener(tabListener);

        }
        // Runs on every call because rebuilt tabs lose their custom views. Any exception, such as
        // a tab index past the category list, is only logged and leaves the remaining tabs plain.
        try {
            for (int i4 = 0; i4 < tabLayout.getTabCount(); i4++) {
                
                // Inflating with a null root leaves layout parameters to the tab that hosts the
                // view.
                @SuppressLint("InflateParams")
                View customView = LayoutInflater.from(activity).inflate(R.layout.frame_cat_tab, null);
                
                TextView textName = customView.findViewById(R.id.tvThemeName);
                View tabIndicator = customView.findViewById(R.id.tabIndicator);
                TabLayout.Tab eachTabLayout = tabLayout.getTabAt(i4);
                eachTabLayout.setCustomView(customView);
                
                // Tab i shows category i, the same index getItem uses for page i.
                textName.setText(frameCategories.get(i4).name);

                // The indicator is set here directly so it matches the pager's current page,
                // independent of the selection listener.
                if (i4 == viewPager.getCurrentItem()) {
                    tabIndicator.setVisibility(View.VISIBLE);
                } else {
                    tabIndicator.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_category, container, false);
        
        progressLayout = view.findViewById(R.id.relProgress);
        
        noInternetLayout = view.findViewById(R.id.relNoInternet);
        retryButton = view.findViewById(R.id.btnRetry);
        
        tabLayout = view.findViewById(R.id.tabLayoutFrame);
        viewPager = view.findViewById(R.id.viewpagerFrame);
        
        FragmentActivity activityRef = getActivity();
        // activity is stored before any load path below runs, since every one of them reads it.
        activity = activityRef;
        
        // PreferenceHelper is one shared instance, created on first use.
        if (PreferenceHelper.instance == null) {
            PreferenceHelper.instance = new PreferenceHelper(activityRef, "photo_frame_pref", Context.MODE_PRIVATE);
        }
        prefHelper = PreferenceHelper.instance;
        // The list stays empty until a load path fills or replaces it.
        frameCategories = new ArrayList<>();
        
        // Retry always fetches with the progress layout shown.
        retryButton.setOnClickListener(new RetryClickListener(this));
        
        String data = FrameCache.load(activity, "frameCategory", "frame");
        Log.i("TagFra", "Cat Offline : " + data);
        if (data != null) {
            Log.i("TagFra", "readBackgroundCategoryData IF ");
            long currentTime = System.currentTimeMillis();
            // The timestamp is stored as a string of milliseconds; when none is stored, the
            // literal default is parsed instead.
            long lastLoadTime = Long.parseLong(prefHelper.preferences.getString("PREF_LAST_LOAD_FRAME_CATEGORY", "1570007491990"));
            long diff = currentTime - lastLoadTime;
            // toHours truncates: a difference of 2 h 59 min gives 2 and uses the cache, while
            // exactly 3 h gives 3 and fetches. A clock set back gives a negative value, which also
            // uses the cache.
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            if (hours < 3) {
                Log.d("categoryResponse", "Load Offline");
                loadCategoriesFromJson(data);
            } else {
                Log.d("categoryResponse", "Load Online After Time Complete");
                fetchCategories(true);
            }
        } else {
            Log.i("TagFra", "readBackgroundCategoryData ELSE ");
            Log.d("categoryResponse", "Load Online");
            fetchCategories(true);
        }
        return view;
    }

    
    /**
     * Gets tab fragment.
     *
     * @param i the i index position
     * @return the tab fragment
     */
    public final Fragment getTabFragment(int i) {
        // instantiateItem returns the adapter's fragment for that position, building it through
        // getItem when none exists; pagerAdapter is null until populateTabs first runs.
        return (Fragment) pagerAdapter.instantiateItem(viewPager, i);
    }
    
    
    /**
     * Loads categories from the cached JSON, falling back to the bundled assets.
     */
    public final void loadCategories() {
        hideProgress();
        String offlineBackgroundCategories = FrameCache.load(activity, "frameCategory", "frame");
        Log.i("TagFra", "getOfflineData : " + offlineBackgroundCategories);
        if (offlineBackgroundCategories != null) {
            loadCategoriesFromJson(offlineBackgroundCategories);
        } else {
            try {
                List<ThemeCategory> tempData = new ArrayList<ThemeCategory>();
                AssetManager assetManager = activity.getAssets();
                // Each entry directly in the frame assets folder becomes one category.
                String[] assetBackgroundFiles = assetManager.list("frame");
                Log.d("assetBgFileList", "assetFileList -> " + assetBackgroundFiles.length);
                for (int i1 = 0; i1 < assetBackgroundFiles.length; i1++) {
                    ThemeCategory category = new ThemeCategory();
                    // The name runs up to the first dot, with its first letter capitalized: an
                    // entry classic.zip becomes Classic.
                    String name = assetBackgroundFiles[i1].split("\\.")[0];
                    category.name = name.substring(0, 1).toUpperCase() + name.substring(1);
                    // Every asset category gets the same id, "1", and the same zip and unzip
                    // folders.
                    category.id = "1";
                    category.zipFolder = FileUtils.getThemeFileDir(activity, "frame");
                    category.unzipFolder = FileUtils.getUnzipThemeDir(activity, "frame");
                    tempData.add(category);
                }
                frameCategories.clear();
                // Unlike the JSON path, this fills the existing list object in place.
                frameCategories.addAll(tempData);
                populateTabs();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Load categories from offline resource as string as json format.
     */
    public final void loadCategoriesFromJson(String payload) {
        try {
            // If parsing throws, the list has already been cleared and populateTabs is skipped, so
            // the field holds an empty list while the tabs remain.
            frameCategories.clear();
            frameCategories = AppUtils.parseCategories(activity, payload, "frame");
            populateTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Hide progress.
     */
    public final void hideProgress() {
        // Does nothing when the layout isn't visible, so callers can hide it more than once.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    
    /**
     * The type Frame tab pager adapter.
     */
    public class FrameTabPagerAdapter extends FragmentStatePagerAdapter {
        
        /**
         * Instantiates a new Frame tab pager adapter.
         *
         * @param fm       the fragment manager
         * @param behavior the behavior
         */
        public FrameTabPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }
        
        @Override
        public int getCount() {
            // Reads the outer field on each call, so it follows whichever list object the fragment
            // currently holds.
            return frameCategories.size();
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed and is rebuilt
            // after a data set change.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a FrameFragment for the category at its position.
            FrameFragment fragment = new FrameFragment();
            // The category travels to the page as a Serializable argument under
            // THEME_CATEGORY_FRAME.
            Bundle args = new Bundle();
            args.putSerializable("THEME_CATEGORY_FRAME", frameCategories.get(position));
            fragment.setArguments(args);
            return fragment;
        }
        
    }
    
}
