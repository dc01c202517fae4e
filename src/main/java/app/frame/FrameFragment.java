/*
 * Shows a single horizontal row of frame images for the theme category passed in the fragment
 * arguments. When the view is created, it makes sure the category's bundled zip is unpacked, lists
 * the unpacked files into frameItems and binds that list to an EditorItemAdapter. It then loads
 * the category's remote item list from FrameCache if the last load is under three hours old, or
 * else from the API, falling back to the cache or a NO_INTERNET entry. Remote items whose zip is
 * absent are gathered into downloadableItems and offered through one DownloadImages entry. A
 * matching DOWNLOAD_COMPLETE local broadcast, or a call to moveDownloadedFiles, rebuilds the
 * listing from disk and notifies the adapter.
 */
package app.frame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapters.EditorItemAdapter;

import app.model.FrameItem;
import app.model.ThemeCategory;
import app.edit.gesture.GestureMarker;
import app.ui.util.FrameCache;
import app.network.ApiClient;
import app.media.FileUtils;
import app.media.PreferenceHelper;
import app.util.AppUtils;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameFragment extends Fragment {
    public static final int INITIAL_INDEX = 0;
    public Activity activity;
    public RecyclerView recyclerView;
    public EditorItemAdapter adapter;
    public GestureMarker imageOptions;
    public PreferenceHelper prefs;
    public ThemeCategory themeCategory;
    /**
     * The list the adapter displays; loadBackgroundImages always puts a set_default entry first.
     */
    public List<FrameItem> frameItems;
    /**
     * Every item parsed from the cache or the API, appended on each load and never cleared here;
     * the download receiver reads the unzipFolder of its first element.
     */
    public List<FrameItem> loadedItems;
    /**
     * Rebuilt by each processDownloadedItems call; it is the same list object handed to the
     * DownloadImages entry as subItems.
     */
    public List<FrameItem> downloadableItems;

    public EditorItemAdapter.EditCallback clickListener;


    /**
     * Acts only when CATEGORY_NAME matches this category ignoring case, then lists the folder
     * unzipFolder/<lower-cased name>, the same folder processDownloadedItems unpacks into.
     */
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String categoryName = intent.getStringExtra("CATEGORY_NAME");
            if (themeCategory.name.equalsIgnoreCase(categoryName)) {
                String unzipPath = loadedItems.get(0).unzipFolder + File.separator + categoryName.toLowerCase();
                loadBackgroundImages(unzipPath);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_frame, container, false);
        // The rest of the method reads the name, id and folder paths from this argument, so the
        // fragment depends on it being set.
        themeCategory = (ThemeCategory) getArguments().getSerializable("THEME_CATEGORY_FRAME");

        Log.d("themeCategoryModel", "themeCategoryModel -> " + themeCategory);

        recyclerView = (RecyclerView) root.findViewById(R.id.recFrame);
        activity = getActivity();
        // These casts require the host activity to implement GestureMarker and the parent fragment
        // to implement EditCallback; otherwise a ClassCastException is thrown here.
        imageOptions = (GestureMarker) activity;
        clickListener = (EditorItemAdapter.EditCallback) getParentFragment();
        frameItems = new ArrayList<>();
        loadedItems = new ArrayList<>();
        downloadableItems = new ArrayList<>();

        // The shared PreferenceHelper is created by whichever caller reaches it first, and later
        // fragments reuse it.
        if (PreferenceHelper.instance == null) {
            PreferenceHelper.instance = new PreferenceHelper(activity, "photo_frame_pref", Context.MODE_PRIVATE);
        }
        prefs = PreferenceHelper.instance;


        // The registration is paired with the unregister call in onDestroy.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        BroadcastReceiver receiver = downloadReceiver;
        IntentFilter filter = new IntentFilter("DOWNLOAD_COMPLETE");
        // register the receiver for every action of the filter
        manager.registerReceiver(receiver, filter);

        String categoryName = themeCategory.name;
        String unzipPath = "";
        Log.i("TagFragment", "Zip Path :: " + themeCategory.zipFolder);
        try {
            // For a category named Love, the zip is zipFolder/love.zip, the default folder is
            // unzipFolder/love/default and the listed folder is unzipFolder/love.
            String zipPath = themeCategory.zipFolder + File.separator + categoryName.toLowerCase() + ".zip";
            File zipFile = new File(zipPath);
            String defaultPath = themeCategory.unzipFolder + File.separator + themeCategory.name.toLowerCase() + File.separator + "default";
            File defaultFile = new File(defaultPath);
            unzipPath = themeCategory.unzipFolder + File.separator + themeCategory.name.toLowerCase();
            // An existing default folder means the bundled zip was already unpacked, so nothing is
            // copied or unzipped; otherwise the asset frame/love.zip is copied into zipFolder only
            // when no zip is already there.
            if (!defaultFile.exists()) {
                if (!zipFile.exists()) {
                    AppUtils.copyAsset(activity, "frame" + "/" + themeCategory.name.toLowerCase() + ".zip", themeCategory.name.toLowerCase() + ".zip", themeCategory.zipFolder);
                    if (zipFile.exists()) {
                        AppUtils.unzip(zipFile, defaultFile);
                    }
                } else {
                    AppUtils.unzip(zipFile, defaultFile);
                }
            }

            // The list is filled before the adapter is built, so the adapter starts with it; an
            // exception earlier in this block skips setupRecyclerView and leaves adapter null.
            loadBackgroundImages(unzipPath);
            setupRecyclerView();
        } catch (Exception ex) {
            Log.d("bgImageDataEx", "Ex -> " + ex.getMessage());
            ex.printStackTrace();
        }

        String themeCat = themeCategory.name;
        String themeId = themeCategory.id;
        String cache = FrameCache.load(activity, themeCat, "frame");

        if (cache != null) {
            long current = System.currentTimeMillis();
            // The stored value is a millisecond count kept as a string under a per-category key,
            // and only fetchThemeCategory writes it, after a successful response.
            long LastLoadKey = Long.parseLong(prefs.preferences.getString("PREF_LAST_LOAD_FRAME_CATEGORY_" + themeCat, "1570007491990"));
            long timeGap = current - LastLoadKey;

            // cached data younger than three hours is used without a request
            if (TimeUnit.MILLISECONDS.toHours(timeGap) < 3) {
                Log.d("categoryResponse", "ThemeCatData Offline");

                loadFramesFromCache(cache);
            } else {
                Log.d("categoryResponse", "ThemeCatData Online After Time Complete");
                fetchThemeCategory(themeId, themeCat);
            }
        } else {
            Log.d("categoryResponse", "ThemeCatData Online");
            fetchThemeCategory(themeId, themeCat);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        BroadcastReceiver receiver = downloadReceiver;
        // unregister the receiver from every action it was registered for
        manager.unregisterReceiver(receiver);
    }

    public final void setupRecyclerView() {
        MyApplication.isPuzzleLoaded = false;
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the frameItems object itself, so later clear and add calls change
        // what it shows once it is notified.
        adapter = new EditorItemAdapter(activity, frameItems, imageOptions, "frame", clickListener);
        recyclerView.setAdapter(adapter);
    }

    public final void loadBackgroundImages(String unzipBgPath) {
        // Clearing and re-adding the sentinel drops any DownloadImages or NO_INTERNET entry
        // appended earlier.
        frameItems.clear();

        FrameItem item = new FrameItem();
        item.key = "set_default";
        frameItems.add(item);
        File bgFile = new File(unzipBgPath);
        File[] files = bgFile.listFiles();
        if (files != null) {
            // Only one level is read: files at the top become items, and each subfolder
            // contributes only its direct files through buildItems. For love/b.png and
            // love/default/a.png the result is set_default plus both paths, in the order listFiles
            // returns them. A missing folder leaves only set_default.
            for (File file : files) {
                if (file.isDirectory()) {
                    frameItems.addAll(buildItems(file));
                } else {
                    item = new FrameItem();
                    item.key = file.getAbsolutePath();
                    frameItems.add(item);
                }
            }
        }

        Log.d("bgImagesList", "List -> " + frameItems.size());
    }

    /**
     * Takes only plain files directly inside the folder and skips nested folders; a null listFiles
     * result yields an empty list.
     */
    private List<FrameItem> buildItems(File fileName) {
        List<FrameItem> list = new ArrayList<>();
        File[] files = fileName.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FrameItem item = new FrameItem();
                    item.key = file.getAbsolutePath();
                    list.add(item);
                }
            }
        }
        return list;
    }

    public final void loadFramesFromCache(String cache) {
        // The cache holds the raw API response body, so it is parsed exactly like a fresh
        // response.
        List<FrameItem> themeCatDataList = AppUtils.parseFrameItems(activity, cache, "frame");
        loadedItems.addAll(themeCatDataList);
        processDownloadedItems(themeCatDataList);
    }

    public final void fetchThemeCategory(String id, String name) {
        if (FileUtils.isNetworkAvailable(activity)) {
            // The request runs asynchronously, and on Android Retrofit delivers these callbacks on
            // the main thread.
            ApiClient.createApi().getFullscreenTheme("93", id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String resString = response.body().string();
                            JSONObject responseJsonObject = new JSONObject(resString);
                            // When status is false, neither the list, the timestamp nor the cache
                            // changes.
                            if (responseJsonObject.getBoolean("status")) {

                                List<FrameItem> datasList = AppUtils.parseFrameItems(activity, resString, "frame");
                                loadedItems.addAll(datasList);

                                Log.d("datasList", "list -> " + datasList.size());

                                processDownloadedItems(datasList);

                                // The timestamp and cache are written only after processing
                                // succeeds; an exception earlier jumps to the catch and skips
                                // both.
                                long current = System.currentTimeMillis();
                                String prefKey = "PREF_LAST_LOAD_FRAME_CATEGORY_" + name;

                                SharedPreferences.Editor editor = prefs.preferences.edit();
                                editor.putString(prefKey, String.valueOf(current));
                                editor.commit();
                                FrameCache.save(activity, resString, name, "frame");
                            }
                        } else {
                            // An unsuccessful HTTP status or an empty body falls back to whatever
                            // is cached.
                            loadCachedOrShowError(name, id);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("categoryResponse", "Theme Fail Msg -> " + t.getMessage());
                    loadCachedOrShowError(name, id);
                }
            });
        } else {
            loadCachedOrShowError(name, id);
        }
    }

    /**
     * Uses the cache whatever its age; only when no cache exists is a NO_INTERNET entry appended
     * to the end of the list.
     */
    public final void loadCachedOrShowError(String name, String themeId) {
        String cache = FrameCache.load(activity, name, "frame");
        if (cache != null) {

            loadFramesFromCache(cache);
        } else {
            FrameItem item = new FrameItem();
            item.key = "NO_INTERNET";
            frameItems.add(item);


            try {
                if (adapter != null) {
                    // The new entry is the last one, so with five items the insertion is reported
                    // at index 4. Without an adapter, building one now shows the list including
                    // the entry.
                    adapter.notifyItemRangeInserted(frameItems.size() - 1, 1);
                } else {
                    setupRecyclerView();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void processDownloadedItems(List<FrameItem> items) {
        try {
            downloadableItems.clear();
            String unzipBgPath = "";
            // An item whose zip exists is unpacked into unzipFolder/<category>/<folderName> unless
            // that folder already exists; an item with no zip becomes downloadable. unzipBgPath
            // keeps the folder of the last item that had a zip.
            for (int index = 0; index < items.size(); index++) {
                FrameItem downloadItem = items.get(index);
                String zipPath = downloadItem.zipFolder + File.separator + downloadItem.zipName;
                File zipFile = new File(zipPath);

                if (!zipFile.exists()) {
                    downloadableItems.add(downloadItem);
                } else {
                    String bgPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase() + File.separator + downloadItem.folderName;
                    File defaultFile = new File(bgPath);
                    unzipBgPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase();
                    Log.d("DownloadProgressPercent", "unzipBgPath -> " + unzipBgPath);
                    if (!defaultFile.exists()) {
                        AppUtils.unzip(zipFile, defaultFile);
                    }
                }
            }

            Log.i("TagFrame", "downloadableItemList : " + downloadableItems.size());

            if (downloadableItems.size() > 0) {
                Log.i("TagFrame", "IF");
                // one extra entry offers the missing items for download
                FrameItem item = new FrameItem();
                // The entry is appended without rebuilding, so the entries already in frameItems
                // stay in place before it.
                item.key = "DownloadImages";
                item.subItems = downloadableItems;
                frameItems.add(item);
                adapter.notifyDataSetChanged();
            } else {

                Log.i("TagFrame", "ELSE");
                // An empty list of items, or no existing zips, leaves the current listing
                // untouched. A rebuilt listing is told to the list.
                if (!unzipBgPath.isEmpty()) {
                    loadBackgroundImages(unzipBgPath);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unzips each pending item whose zip now exists and rebuilds the listing once at the end. A
     * failure on one item is logged and the loop goes on, and an empty pending list does nothing.
     */
    public final void moveDownloadedFiles() {
        for (int i = 0; i < downloadableItems.size(); i++) {
            FrameItem downloadItem = downloadableItems.get(i);
            try {

                String zipPath = downloadItem.zipFolder + File.separator + downloadItem.zipName;
                File zipFile = new File(zipPath);
                String groupDescriptionPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase() + File.separator + downloadItem.folderName;
                File groupDescriptionFile = new File(groupDescriptionPath);

                if (zipFile.exists()) {
                    AppUtils.unzip(zipFile, groupDescriptionFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The rebuild runs only on the last pass and lists the folder derived from the last
            // pending item's unzipFolder.
            if (i == downloadableItems.size() - 1) {
                loadBackgroundImages(downloadableItems.get(i).unzipFolder + File.separator + themeCategory.name.toLowerCase());
                adapter.notifyDataSetChanged();
            }
        }
    }

}
