package sticker.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Loads one group folder's file names into fragment.stickers, building each asset path as
 * folder/group/file.
 */
public class LoadChildStickersTask extends AsyncTask<Void, Void, List<StickerItem>> {
    public final StickerFragment fragment;
    public final String groupName;

    public LoadChildStickersTask(StickerFragment stickerFragment, String groupName) {
        super();
        this.fragment = stickerFragment;
        this.groupName = groupName;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onPreExecute() {
        super.onPreExecute();
        // A new adapter and layout manager replace the old ones so the previous group's items
        // vanish before loading. On the first load the list is already empty, so the setup from onCreateView
        // is kept.
        if (!fragment.stickers.isEmpty()) {
            fragment.stickers.clear();
            fragment.stickerAdapter = new StickerAdapter(fragment.stickers);
            fragment.stickerAdapter.listener = fragment.childSelectListener;
            fragment.childRecycler.setLayoutManager(new GridLayoutManager(fragment.getContext(), 3, GridLayoutManager.VERTICAL, false));
            fragment.childRecycler.setAdapter(fragment.stickerAdapter);
        }

    }

    @Override
    public List<StickerItem> doInBackground(Void[] voids) {

        List<StickerItem> result = null;
        try {
            Activity activity = fragment.getActivity();
            Objects.requireNonNull(activity);
            // A null listing leaves result null. The items are gathered apart from
            // fragment.stickers, which the grid reads on the main thread; onPostExecute moves them
            // in.
            String[] files = activity.getAssets().list(fragment.folder + "/" + groupName);
            if (files != null) {
                result = new ArrayList<>();
                for (String img : files) {
                    result.add(new StickerItem(fragment.folder + "/" + this.groupName + "/" + img, this.groupName));
                    Log.e("dana>", fragment.folder + "/" + this.groupName + "/" + img);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public void onPostExecute(List<StickerItem> result) {
        super.onPostExecute(result);
        // The group loaded last replaces what an earlier tap's load put in.
        fragment.stickers.clear();
        if (result != null) {
            fragment.stickers.addAll(result);
        }
        // Results are applied to the grid only while the fragment is added.
        if (fragment.isAdded()) {
            StickerAdapter adapter = fragment.stickerAdapter;
            adapter.items = fragment.stickers;
            adapter.notifyDataSetChanged();
            fragment.progressBar.setVisibility(View.INVISIBLE);
        }

    }
}
