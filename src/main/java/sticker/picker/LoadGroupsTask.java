/*
 * Lists the group folders under the fragment's asset folder off the main thread and builds one
 * StickerItem per group from its first file. On the main thread it then hands that list to the
 * group row and selects group 0, which starts loading that group's stickers.
 */
package sticker.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoadGroupsTask extends AsyncTask<Void, Void, List<StickerItem>> {
    public final StickerFragment fragment;

    public LoadGroupsTask(StickerFragment stickerFragment) {
        super();
        this.fragment = stickerFragment;
    }

    @Override
    @SuppressLint({"UseRequireInsteadOfGet"})
    public List<StickerItem> doInBackground(Void[] voids) {

        List<StickerItem> result;
        try {
            Activity activity = fragment.getActivity();
            Objects.requireNonNull(activity);
            // Stored on the fragment because GroupSelectHandler maps a tapped position back to a
            // folder name through this array.
            fragment.groupNames = activity.getAssets().list(fragment.folder);
            // The first image of each group folder serves as the group's thumbnail. The row reads
            // its list on the main thread, so onPostExecute hands this one to it.
            result = new ArrayList<>();
            for (String dir : fragment.groupNames) {
                if (fragment.getActivity() != null) {
                    String[] files = fragment.getActivity().getAssets().list(fragment.folder + "/" + dir);
                    // Each group folder is expected to list at least one entry here.
                    result.add(new StickerItem(fragment.folder + "/" + dir + "/" + files[0], dir));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    @Override
    public void onPostExecute(List<StickerItem> result) {
        super.onPostExecute(result);
        // If the fragment was removed while listing, the result is dropped, so no row is updated
        // and no group is selected.
        if (fragment.isAdded()) {
            GroupAdapter adapter = fragment.groupAdapter;
            adapter.groups = result;
            adapter.notifyDataSetChanged();
            fragment.groupSelectListener.onItemSelected(0);
        }

    }

}
