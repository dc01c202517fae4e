/*
 * Runs after a grid pick. It redraws the activity's slot strip and scrolls it to the new
 * currentSlot. It then updates the counter text and the done-button background from the number of
 * non-empty slots.
 */
package app.selection.listeners;

import android.view.View;

import app.selection.adapters.SelectionCallback;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

public class FolderRefreshCallback implements SelectionCallback<Object> {
    public final ImageSelectionActivity activity;

    public FolderRefreshCallback(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, Object data) {
        activity.imagesAdapter.notifyDataSetChanged();
        // currentSlot has already been moved by FolderImageClickListener, so the scroll brings the
        // next slot to fill into view.
        activity.imagesRecyclerView.getLayoutManager().scrollToPosition(activity.currentSlot);

        int count = 0;
        for (String path : activity.tempImagePaths) {
            if (!path.equals("")) {
                count++;
            }
        }
        // With 2 filled slots and maxSelection 4 the text reads "2/4". Any count above zero gives
        // the enabled background.
        activity.counterText.setText(count + "/" + MyApplication.maxSelection);
        if (count != 0) {
            activity.doneButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
        } else {
            activity.doneButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
    }
}
