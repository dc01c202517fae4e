package app.blender.adapter;

import android.view.View;

import com.velvavo.sax.pic.R;

import java.io.File;

/**
 * Resolves the file from the bound position now, then asks first. Only Yes deletes; No only closes
 * the dialog.
 */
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

        b.b.c.g_2.a_2 yesOrNoQuestion = new b.b.c.g_2.a_2(galleryAdapter.context, R.style.AppDialogMain);

        yesOrNoQuestion.a.d = "Delete";
        yesOrNoQuestion.a.f = "Are you sure you want to Delete?";
        yesOrNoQuestion.a.g = "Yes";
        yesOrNoQuestion.a.h = new DeleteConfirmListener(galleryAdapter, fdelete, position);
        yesOrNoQuestion.a.i = "No";
        yesOrNoQuestion.a.j = new DialogDismissListener(galleryAdapter);
        yesOrNoQuestion.a().show();
    }
}
