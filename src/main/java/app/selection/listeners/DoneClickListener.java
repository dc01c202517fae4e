/*
 * Ends image selection. It rebuilds the application's selectedImages from the non-empty slots of
 * tempImagePaths, then checks the count against the mode named in isFrom. For PHOTO_COLLAGE, two
 * to nine images open PuzzleViewActivity with their paths. The other checks need exactly
 * maxSelection images before PHOTO_BLENDER returns RESULT_OK. A failed check only shows a toast
 * and leaves the activity open.
 */
package app.selection.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.model.ImageItem;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.cropper.CropImageActivity;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;
import com.velvavo.sax.pic.photocollege_module.photocollage.activity.PuzzleViewActivity;

import java.util.ArrayList;

public class DoneClickListener implements View.OnClickListener {
    public final ImageSelectionActivity activity;

    public DoneClickListener(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The list is cleared first, so it mirrors the slots on each tap and repeated taps add no
        // duplicates.
        activity.app.selectedImages.clear();
        for (String str : activity.tempImagePaths) {
            // Empty strings mark unfilled slots and are skipped, and slot order is kept in the
            // list.
            if (!str.equals("")) {
                ImageItem img = new ImageItem();
                img.path = str;
                activity.app.selectedImages.add(img);
                Log.e("@@_@@", "Size of Og : " + activity.app.selectedImages.size());
                img.count++;
            }
        }
        // The match ignores case, so "photo_collage" also takes this path.
        if (activity.isFrom.equalsIgnoreCase("PHOTO_COLLAGE")) {
            // The bounds are inclusive: 1 or 10 images get the toast, and 2 through 9 proceed.
            if (activity.app.selectedImages.size() >= 2 && activity.app.selectedImages.size() <= 9) {
                ArrayList<String> selectedImg = new ArrayList<>();
                for (int i = 0; i < activity.app.selectedImages.size(); i++) {
                    selectedImg.add(activity.app.selectedImages.get(i).path);
                }
                Intent puzzleViewActivity = new Intent(activity, PuzzleViewActivity.class);
                puzzleViewActivity.putStringArrayListExtra("KEY_DATA_RESULT", selectedImg);
                activity.startActivity(puzzleViewActivity);
                activity.finish();
                return;
            }
            Toast.makeText(activity, "Please select atleast 2 image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks run in order: fewer than maxSelection, then not equal (which means more),
        // then zero. With maxSelection 3, two images show "Please select image" and four show
        // "Please select all image". The zero branch is reached only when maxSelection is 0 or
        // less and the count equals it.
        if (activity.app.selectedImages.size() < MyApplication.maxSelection) {
            Toast.makeText(activity, "Please select image", Toast.LENGTH_SHORT).show();
        } else if (MyApplication.maxSelection != activity.app.selectedImages.size()) {
            Toast.makeText(activity, "Please select all image", Toast.LENGTH_SHORT).show();
        } else if (activity.app.selectedImages.size() <= 0) {
            Toast.makeText(activity, activity.getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
        } else {
            if (activity.isFrom.equals("PHOTO_BLENDER")) {
                // The result Intent carries no extras, and the chosen paths stay in the shared
                // selectedImages list.
                activity.setResult(Activity.RESULT_OK, new Intent(activity, CropImageActivity.class));
                activity.finish();
            } else if (activity.isFrom.equals("PHOTO_COLLAGE")) {
                activity.startActivity(new Intent(activity, PuzzleViewActivity.class).putExtra("isFromBackPress", false).putStringArrayListExtra("KEY_DATA_RESULT", activity.tempImagePaths).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
            }
        }
    }
}
