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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.m.b.m;

import app.editor.adapters.EditorItemAdapter;

import app.model.FrameItem;
import app.model.ThemeCategory;
import app.prefs.PhotoPrefs;
import app.edit.gesture.GestureMarker;
import app.ui.util.FrameCache;
import app.network.ApiClient;
import app.media.FileUtils;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;

import f.d0;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists frame images of one theme category, extracted from zips on disk. Item data comes from the
 * network or from a cache under three hours old.
 */
public class FrameFragment extends m {
    public static final int INITIAL_INDEX = 0;
    public Activity activity;
    public RecyclerView recyclerView;
    public EditorItemAdapter adapter;
    public GestureMarker imageOptions;
    public PhotoPrefs prefs;
    public ThemeCategory themeCategory;
    public List<FrameItem> frameItems;
    public List<FrameItem> loadedItems;
    public List<FrameItem> downloadableItems;

    public EditorItemAdapter.EditCallback clickListener;


    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String categoryName = intent.getStringExtra("CATEGORY_NAME");
            ThemeCategory splashScreenModel = themeCategory;
            // Reacts only to broadcasts for this fragment's category, compared without regard to
            // case.
            if (splashScreenModel.name.equalsIgnoreCase(categoryName)) {
                // Assumes loadedItems already holds at least one item; the first item's unzip
                // folder is used for the whole category.
                String unzipPath = loadedItems.get(0).unzipFolder + File.separator + categoryName.toLowerCase();
                loadBackgroundImages(unzipPath);
                adapter.a.b();
            }
        }
    };

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
    }


    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_frame, container, false);
        themeCategory = (ThemeCategory) h.getSerializable("THEME_CATEGORY_FRAME");

        Log.d("themeCategoryModel", "themeCategoryModel -> " + themeCategory);

        recyclerView = (RecyclerView) root.findViewById(R.id.recFrame);
        activity = f();
        frameItems = new ArrayList<>();
        loadedItems = new ArrayList<>();
        downloadableItems = new ArrayList<>();

        if (PhotoPrefs.instance == null) {
            PhotoPrefs.instance = new PhotoPrefs(activity, "photo_frame_pref", 0);
        }
        prefs = PhotoPrefs.instance;


        b.q.a.a_2 manager = b.q.a.a_2.a(activity);
        BroadcastReceiver receiver = downloadReceiver;
        IntentFilter filter = new IntentFilter("DOWNLOAD_COMPLETE");
        // register the receiver for every action of the filter
        synchronized (manager.b) {
            b.q.a.a_2.c_2 record = new b.q.a.a_2.c_2(filter, receiver);
            ArrayList<b.q.a.a_2.c_2> records = manager.b.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                manager.b.put(receiver, records);
            }
            records.add(record);
            // The same record goes into both lookups, by receiver and by action, which is what the
            // unregister loop in S walks through.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<b.q.a.a_2.c_2> actionRecords = manager.c.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    manager.c.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }

        String categoryName = themeCategory.name;
        String unzipPath = "";
        Log.i("TagFragment", "Zip Path :: " + themeCategory.zipFolder);
        try {
            String zipPath = themeCategory.zipFolder + File.separator + categoryName + ".zip";
            File zipFile = new File(zipPath);
            String defaultPath = themeCategory.unzipFolder + File.separator + themeCategory.name.toLowerCase() + File.separator + "default";
            File defaultFile = new File(defaultPath);
            unzipPath = themeCategory.unzipFolder + File.separator + themeCategory.name.toLowerCase();
            // Extraction is skipped whenever the default folder already exists, even if the zip is
            // newer.
            if (!defaultFile.exists()) {
                if (!zipFile.exists()) {
                    b.s.a_2.o(activity, "frame" + "/" + themeCategory.name.toLowerCase() + ".zip", themeCategory.name.toLowerCase() + ".zip", themeCategory.zipFolder);
                    // The zip is checked again after the call; extraction runs only if it now
                    // exists.
                    if (zipFile.exists()) {
                        b.s.a_2.t0(zipFile, defaultFile);
                    }
                } else {
                    b.s.a_2.t0(zipFile, defaultFile);
                }
            }

            // Lists the whole category folder, not only the default subfolder.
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
            // Without a stored load time, the fixed default is parsed instead.
            long LastLoadKey = Long.parseLong(prefs.preferences.getString("PREF_LAST_LOAD_FRAME_CATEGORY_" + themeCat, "1570007491990"));
            // toHours truncates, so 10,799,999 ms counts as 2 hours and still uses the cache,
            // while 10,800,000 ms counts as 3 and triggers a fetch. A negative gap, with the clock
            // set back, also counts as under three hours.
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
    public void S() {
        super.S();
        b.q.a.a_2 manager = b.q.a.a_2.a(activity);
        BroadcastReceiver receiver = downloadReceiver;
        // unregister the receiver from every action it was registered for
        synchronized (manager.b) {
            ArrayList<b.q.a.a_2.c_2> records = manager.b.remove(receiver);
            if (records != null) {
                // Walks backwards so that removing while iterating does not skip elements.
                for (int i = records.size() - 1; i >= 0; i--) {
                    b.q.a.a_2.c_2 record = records.get(i);
                    record.c = true;
                    for (int j = 0; j < record.a.countActions(); j++) {
                        String action = record.a.getAction(j);
                        ArrayList<b.q.a.a_2.c_2> actionRecords = manager.c.get(action);
                        if (actionRecords != null) {
                            // Backwards for the same reason; only records holding this exact
                            // receiver object are removed, since the match is by identity.
                            for (int k = actionRecords.size() - 1; k >= 0; k--) {
                                b.q.a.a_2.c_2 actionRecord = actionRecords.get(k);
                                if (actionRecord.b == receiver) {
                                    actionRecord.c = true;
                                    actionRecords.remove(k);
                                }
                            }
                            // Drops the action's list once it is empty, so no empty list stays
                            // behind for it.
                            if (actionRecords.size() <= 0) {
                                manager.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setupRecyclerView() {
        MyApplication.isPuzzleLoaded = false;
        // Span count 1 with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(f(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EditorItemAdapter(activity, frameItems, imageOptions, "frame", clickListener);
        recyclerView.setAdapter(adapter);
    }

    public final void loadBackgroundImages(String unzipBgPath) {
        // Rebuilds from scratch; "set_default" is always the first entry, so the list is never
        // empty after this.
        frameItems.clear();

        FrameItem item = new FrameItem();
        item.imagePath = "set_default";
        frameItems.add(item);
        File bgFile = new File(unzipBgPath);
        // listFiles returns null for a missing path or a non-directory, leaving only the default
        // entry. Its order is not guaranteed.
        File[] files = bgFile.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are flattened one level only; buildItems takes plain files and
                // ignores deeper folders.
                if (file.isDirectory()) {
                    frameItems.addAll(buildItems(file));
                } else {
                    item = new FrameItem();
                    item.imagePath = file.getAbsolutePath();
                    frameItems.add(item);
                }
            }
        }

        Log.d("bgImagesList", "List -> " + frameItems.size());
    }

    private List<FrameItem> buildItems(File fileName) {
        List<FrameItem> list = new ArrayList<>();
        File[] files = fileName.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FrameItem item = new FrameItem();
                    item.imagePath = file.getAbsolutePath();
                    list.add(item);
                }
            }
        }
        return list;
    }

    public final void loadFramesFromCache(String cache) {
        List<FrameItem> themeCatDataList = b.s.a_2.i0(activity, cache, "frame");
        // Appends without clearing, so repeated loads accumulate in loadedItems.
        loadedItems.addAll(themeCatDataList);
        processDownloadedItems(themeCatDataList);
    }

    public final void fetchThemeCategory(String id, String name) {
        if (FileUtils.isNetworkAvailable(activity)) {
            ApiClient.createApi().getFullscreenTheme("93", id).enqueue(new Callback<d0>() {
                @Override
                public void onResponse(Call<d0> call, Response<d0> response) {
                    try {
                        // A failed response or an empty body falls back to the cache, the same as
                        // a network failure.
                        if (response.isSuccessful() && response.body() != null) {
                            String resString = response.body().string();
                            JSONObject responseJsonObject = new JSONObject(resString);
                            // A false status does nothing at all: no cache fallback, and the
                            // stored load time and cache stay as they were.
                            if (responseJsonObject.getBoolean("status")) {

                                List<FrameItem> datasList = b.s.a_2.i0(activity, resString, "frame");
                                loadedItems.addAll(datasList);

                                Log.d("datasList", "list -> " + datasList.size());

                                processDownloadedItems(datasList);

                                // The load time is written only after a successful parse. commit
                                // writes synchronously, before the cache is saved.
                                long current = System.currentTimeMillis();
                                String prefKey = "PREF_LAST_LOAD_FRAME_CATEGORY_" + name;

                                SharedPreferences.Editor editor = prefs.preferences.edit();
                                editor.putString(prefKey, String.valueOf(current));
                                editor.commit();
                                FrameCache.save(activity, resString, name, "frame");
                            }
                        } else {
                            loadCachedOrShowError(name, id);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<d0> call, Throwable t) {
                    Log.d("categoryResponse", "Theme Fail Msg -> " + t.getMessage());
                    loadCachedOrShowError(name, id);
                }
            });
        } else {
            loadCachedOrShowError(name, id);
        }
    }

    /**
     * Falls back to the cached response; if there is none, a "NO_INTERNET" entry is appended to
     * the list.
     */
    public final void loadCachedOrShowError(String name, String themeId) {
        String cache = FrameCache.load(activity, name, "frame");
        if (cache != null) {

            loadFramesFromCache(cache);
        } else {
            FrameItem item = new FrameItem();
            item.imagePath = "NO_INTERNET";
            frameItems.add(item);


            try {
                if (adapter != null) {
                    // Passes the index of the entry just appended and a count of one. Each call
                    // without a cache appends another marker.
                    adapter.a.d(frameItems.size() - 1, 1);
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
            for (int index = 0; index < items.size(); index++) {
                FrameItem downloadItem = items.get(index);
                String zipPath = downloadItem.zipFolder + File.separator + downloadItem.zipName;
                File zipFile = new File(zipPath);

                if (!zipFile.exists()) {
                    downloadableItems.add(downloadItem);
                } else {
                    String bgPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase() + File.separator + downloadItem.folderName;
                    File defaultFile = new File(bgPath);
                    // Ends up holding the path of the last item whose zip exists; it stays empty
                    // if none does.
                    unzipBgPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase();
                    Log.d("DownloadProgressPercent", "unzipBgPath -> " + unzipBgPath);
                    // Extracts only when the item's folder is missing, so existing files are not
                    // unpacked again.
                    if (!defaultFile.exists()) {
                        b.s.a_2.t0(zipFile, defaultFile);
                    }
                }
            }

            Log.i("TagFrame", "downloadableItemList : " + downloadableItems.size());

            // When any zip is missing, only the download entry is appended; the listing on screen
            // is not rebuilt here.
            if (downloadableItems.size() > 0) {
                Log.i("TagFrame", "IF");
                // one extra entry offers the missing items for download
                FrameItem item = new FrameItem();
                item.imagePath = "DownloadImages";
                // The same list object is stored, not a copy, so the next processDownloadedItems
                // call, which clears downloadableItems, also empties the list held by this entry.
                item.downloadItems = downloadableItems;
                frameItems.add(item);
                adapter.a.b();
            } else {

                Log.i("TagFrame", "ELSE");
                // An empty list of items, or no existing zips, leaves the current listing
                // untouched.
                if (!unzipBgPath.isEmpty()) {
                    loadBackgroundImages(unzipBgPath);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void moveDownloadedFiles() {
        for (int i = 0; i < downloadableItems.size(); i++) {
            FrameItem downloadItem = downloadableItems.get(i);
            try {

                String zipPath = downloadItem.zipFolder + File.separator + downloadItem.zipName;
                File zipFile = new File(zipPath);
                String groupDescriptionPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase() + File.separator + downloadItem.folderName;
                File groupDescriptionFile = new File(groupDescriptionPath);

                String unzipBgPath = downloadItem.unzipFolder + File.separator + themeCategory.name.toLowerCase();
                if (zipFile.exists()) {
                    b.s.a_2.t0(zipFile, groupDescriptionFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reloads and notifies only once, after the last item, using that item's unzip folder.
            // With an empty list the loop never runs, so nothing is reloaded.
            if (i == downloadableItems.size() - 1) {
                loadBackgroundImages(downloadableItems.get(i).unzipFolder + File.separator + themeCategory.name.toLowerCase());
                adapter.a.b();
            }
        }
    }

}
