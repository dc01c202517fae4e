/*
 * Asks for confirmation before deleting a gallery image. The File is built from the path at the
 * captured position when the icon is tapped, and nothing on disk changes here. Yes hands the file
 * and position to DeleteConfirmListener, which does the deletion, while No only closes the dialog
 * through DialogDismissListener.
 */
package app.blender.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velvavo.sax.pic.R;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {

    public final GalleryAdapter galleryAdapter;
    public final int position;

    public DeleteClickListener(GalleryAdapter galleryAdapter, int position) {
        this.galleryAdapter = galleryAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        File fdelete = new File(galleryAdapter.imagePaths.get(position));

        AlertDialog.Builder yesOrNoQuestion = new AlertDialog.Builder(galleryAdapter.context, R.style.AppDialogMain);

        yesOrNoQuestion.setTitle("Delete");
        yesOrNoQuestion.setMessage("Are you sure you want to Delete?");
        yesOrNoQuestion.setPositiveButton("Yes", new DeleteConfirmListener(galleryAdapter, fdelete, position));
        yesOrNoQuestion.setNegativeButton("No", new DialogDismissListener(galleryAdapter));
        yesOrNoQuestion.create().show();
    }
}
