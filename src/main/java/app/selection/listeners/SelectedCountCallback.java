/*
 * Redraws the activity's album list, then recounts the filled slots in tempImagePaths to update
 * the counter text and the done-button background. Unlike FolderRefreshCallback, it neither
 * redraws nor scrolls the slot strip.
 */
package app.selection.listeners;

import android.view.View;

import app.selection.adapters.SelectionCallback;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

public class SelectedCountCallback implements SelectionCallback<Object> {
    public final ImageSelectionActivity activity;

    public SelectedCountCallback(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, Object data) {
        activity.imageAlbumAdapter.notifyDataSetChanged();

        int count = 0;
        for (String path : activity.tempImagePaths) {
            if (!path.equals("")) {
                count++;
            }
        }
        // Only non-empty strings are counted. With maxSelection 3 and one of three slots cleared
        // by RemoveClickListener, the text reads "2/3".
        activity.counterText.setText(count + "/" + MyApplication.maxSelection);
        if (count != 0) {
            activity.doneButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
        } else {
            activity.doneButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
    }
}
