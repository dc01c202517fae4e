/*
 * Handles confirmation that the image shown in the creation viewer should be deleted. It removes
 * the file and its path from the activity's shared list, then rebinds the pager. When nothing is
 * left it returns to the creations screen; otherwise it moves to a valid neighbouring page.
 * Finally the media scanner is given the deleted path so media indexes can update.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;

import com.velvavo.sax.pic.activity.CreationViewerActivity;
import com.velvavo.sax.pic.activity.MyCreationCategory;

import java.io.File;

import app.media.FileUtils;

public class CreationDeleteDialogListener implements DialogInterface.OnClickListener {

    public final CreationViewerActivity activity;

    public CreationDeleteDialogListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When currentPosition equals the list size it is one past the end. For example, with size
        // 3 and position 3, it is stepped back to 2 before indexing.
        if (activity.imagePaths.size() == activity.currentPosition)
            activity.currentPosition = activity.currentPosition - 1;
        activity.imageFile = new File(activity.imagePaths.get(activity.currentPosition));
        activity.imageFile.delete();
        activity.imagePaths.remove(activity.currentPosition);
        // Setting the same adapter again makes the pager rebuild its pages from the shortened
        // list.
        activity.pager.setAdapter(activity.pagerAdapter);

        // If the list is now empty, this opens the creations screen on the tab held in
        // FileUtils.creationTabIndex and finishes this viewer.
        if (activity.currentPosition == 0 && activity.imagePaths.size() < 1) {
            dialog.dismiss();
            try {
                Thread.sleep(50);
                Intent intent = new Intent(activity, MyCreationCategory.class);
                intent.putExtra("isSelectedFrom", FileUtils.creationTabIndex);
                activity.startActivity(intent);
                activity.finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clamps the position after the last item was removed. For example, removing index 2 from
        // three paths leaves size 2, so position 2 becomes 1.
        if (activity.currentPosition >= activity.imagePaths.size()){
            activity.currentPosition = activity.imagePaths.size() - 1;
        }
        activity.pager.setCurrentItem(activity.currentPosition);
        dialog.dismiss();
        String[] AddressString = new String[1];
        String Address1 = activity.imageFile.getPath();
        AddressString[0] = Address1;
        MediaScannerConnection.scanFile(activity,
                AddressString, new String[]{"image/jpeg"}, null);
        dialog.dismiss();
    }
}
