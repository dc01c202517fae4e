/*
 * Shows a horizontal list of frames for one category, taken from a JSON cache file or else from
 * the network. loadFrames reads the cache and, if the last load time in preferences is under an
 * hour old, parses it into frames. It then marks which frames already have a PNG on disk and moves
 * those to the front. Otherwise it requests the list through ApiClient with a RetrofitCallback
 * holding this fragment. saveFrames writes a response back to the cache under the same base name,
 * and with neither cache nor network the llMsg retry panel is shown.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.blender.adapter.PhotoCategoryAdapter;
import app.media.FileStorage;
import app.media.FileUtils;
import app.media.PreferenceHelper;
import app.model.FrameItem;
import app.network.ApiClient;

public class PhotoBlenderFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Part of the cache file name, so it must be set before onCreateView runs loadFrames.
     */
    public String sessionId;
    /**
     * Reused across calls: loadFrames clears and refills this same list, and the adapter is built
     * on it.
     */
    public ArrayList<FrameItem> frames;
    public PhotoCategoryAdapter adapter;
    public ProgressBar progressBar;
    public PreferenceHelper pref;
    public String categoryId;
    public LinearLayout llMsg;
    public Button btnRetry;

    public static final int firstIndex = 0;


    public final void loadFrames() {
        llMsg.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String fileName = "PhotoBlenderFragment_" + sessionId;
        Context context = getActivity();
        String jsonContent = null;

        // Any failure here, including no file on the first run, leaves jsonContent null and sends
        // control to the network branch at the end.
        try {
            String storagePath = "/data/data/" + context.getPackageName() + "/json_files";
            File jsonFile = new File(storagePath + "/" + fileName + ".json");

            FileInputStream inputStream = new FileInputStream(jsonFile);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            jsonContent = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonContent != null) {

            if (frames == null) {
                frames = new ArrayList<>();
            }

            if (frames.size() > 0) {
                frames.clear();
            }

            String currentTimeString = String.valueOf(System.currentTimeMillis());

            String lastLoadTimeString = pref.preferences.getString("pref_last_load_time", "1570007491990");

            Date now = new Date(Long.parseLong(currentTimeString));
            Date lastLoad = new Date(Long.parseLong(lastLoadTimeString));

            long diffInMillis = now.getTime() - lastLoad.getTime();
            // toHours truncates, so a gap of 59 minutes gives 0 and uses the cache, while 61
            // minutes gives 1 and refreshes. A negative gap also takes the cache branch.
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillis);

            if (diffInHours >= 1) {
                progressBar.setVisibility(View.VISIBLE);
                if (FileUtils.isNetworkAvailable(getActivity())) {

                    // frames was just cleared, so the adapter set up below shows an empty list at
                    // this point.
                    ApiClient.createApi().getQuotesFrameList(categoryId, "1").enqueue(new RetrofitCallback(this));
                } else {
                    progressBar.setVisibility(View.GONE);
                    llMsg.setVisibility(View.VISIBLE);
                }
            } else {

                // oldMoreApps is the same object as frames, so the addAll below fills frames
                // itself.
                ArrayList<FrameItem> oldMoreApps = frames;

                // Stays null when the cached JSON cannot be parsed
                ArrayList<FrameItem> parsedList = null;
                // parsedList is assigned only after the whole array parses, so one bad entry
                // discards the entire cache instead of leaving a partial list.
                ArrayList<FrameItem> list = new ArrayList<>();
                String internalStoragePath = FileStorage.getStoragePath();
                File folder = new File(internalStoragePath);

                String pathName = folder.getAbsolutePath();


                try {
                    JSONArray dataArray = new JSONArray(jsonContent);
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        FrameItem frameItem = new FrameItem();

                        // These unused values are still read, so each entry needs all seven keys
                        // and a numeric Child_Frame_Category_Id, or JSONException ends the parse.
                        int Child_Frame_Category_Id = obj.getInt("Child_Frame_Category_Id");
                        String FrameCategory_Id = obj.getString("FrameCategory_Id");
                        String Status = obj.getString("Status");
                        frameItem.imgName = obj.getString("Img_name");
                        frameItem.thumbnail = obj.getString("thumbnail_img");
                        frameItem.imgFullUrl = obj.getString("Img_full_url");
                        String IsHorizontal = obj.getString("IsHorizontal");

                        String imgName = obj.getString("Img_name");

                        // With storage path S and Img_name "f12", the frame is looked for at
                        // S/f12.png, and that file decides downloaded below.
                        frameItem.localPath = pathName + File.separator + imgName + ".png";

                        list.add(frameItem);
                    }
                    parsedList = list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (parsedList != null) oldMoreApps.addAll(parsedList);


                // Move frames already saved on disk to the front of the list
                int SavedIndex = 0;
                // For [A, B, C] with B and C on disk, B moves to 0 giving [B, A, C], then C moves
                // to 1 giving [B, C, A]. Insertion is never after dot, so no item is skipped and
                // saved frames keep their order.
                for (int dot = 0; dot < frames.size(); dot++) {

                    String localPath = frames.get(dot).localPath;

                    if (new File(localPath).exists()) {

                        FrameItem item = frames.get(dot);
                        int itemIndex = frames.indexOf(item);

                        frames.remove(itemIndex);
                        frames.add(SavedIndex, item);

                        // FrameImageTarget reads this flag to show either the use button or the
                        // download icon.
                        frames.get(SavedIndex).downloaded = true;
                        SavedIndex = SavedIndex + 1;

                    } else {

                        frames.get(dot).downloaded = false;

                    }


                }
            }

            // Reached from both the cache and the refresh branch, and each call builds a new
            // adapter over frames.
            progressBar.setVisibility(View.GONE);
            adapter = new PhotoCategoryAdapter(getActivity(), frames);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);

        } else {

            if (FileUtils.isNetworkAvailable(getActivity())) {

                ApiClient.createApi().getQuotesFrameList(categoryId, "1").enqueue(new RetrofitCallback(this));
            } else {
                progressBar.setVisibility(View.GONE);
                llMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.velvavo.sax.pic.R.layout.fragment_photo_blender, container, false);

        // Initialize views using rootView
        recyclerView = rootView.findViewById(com.velvavo.sax.pic.R.id.rvImages);
        progressBar = rootView.findViewById(com.velvavo.sax.pic.R.id.pDialogText);
        llMsg = rootView.findViewById(com.velvavo.sax.pic.R.id.llMsg);
        btnRetry = rootView.findViewById(com.velvavo.sax.pic.R.id.btnRetry);


        // Must be set before loadFrames, which reads the last load time from it; the views above
        // must also exist because loadFrames toggles them.
        pref = PreferenceHelper.getInstance(getActivity());
        progressBar.setVisibility(View.VISIBLE);

        btnRetry.setOnClickListener(new RetryClickListener(this));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        loadFrames();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the same cache format that loadFrames parses: each element of the response's "data"
     * array is copied into a new array with the same seven keys. The result is saved under the
     * name loadFrames reads. A missing "data" array or key throws JSONException, which is caught,
     * and then nothing is saved.
     */
    public void saveFrames(JSONObject obj) {

        try {


            JSONArray data = obj.getJSONArray("data");
            JSONArray map = new JSONArray();

            for (int i = 0; i < data.length(); i++) {

                JSONObject jsonObject = data.getJSONObject(i);

                int Child_Frame_Category_Id = jsonObject.getInt("Child_Frame_Category_Id");
                String FrameCategory_Id = jsonObject.getString("FrameCategory_Id");
                String Status = jsonObject.getString("Status");
                String Img_name = jsonObject.getString("Img_name");
                String thumbnail_img = jsonObject.getString("thumbnail_img");
                String Img_full_url = jsonObject.getString("Img_full_url");
                String IsHorizontal = jsonObject.getString("IsHorizontal");


                JSONObject map_item = new JSONObject();
                map_item.put("Child_Frame_Category_Id", Child_Frame_Category_Id);
                map_item.put("FrameCategory_Id", FrameCategory_Id);
                map_item.put("Status", Status);
                map_item.put("Img_name", Img_name);
                map_item.put("thumbnail_img", thumbnail_img);
                map_item.put("Img_full_url", Img_full_url);
                map_item.put("IsHorizontal", IsHorizontal);
                map.put(map_item);
            }

            FileStorage.save(getActivity(), map.toString(), "PhotoBlenderFragment_" + sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
