/*
 * Shares one gallery image through the system chooser with ACTION_SEND. It uses the app name as
 * the subject and adds promotional text ending in the app's store page address, built from the
 * package name. The image is passed as a FileProvider content Uri rather than as a file path.
 */
package app.blender.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.velvavo.sax.pic.R;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {
    public final GalleryAdapter galleryAdapter;
    public final int position;

    public ShareClickListener(GalleryAdapter galleryAdapter, int position) {
        this.galleryAdapter = galleryAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Log.i("TagShare", "path : " + galleryAdapter.currentPath);
        String sAux = galleryAdapter.context.getResources().getString(R.string.app_name);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, sAux);
        share.putExtra(Intent.EXTRA_TEXT, sAux + " Try it NOW! " + "https://play.google.com/store/apps/details?id=" + galleryAdapter.context.getApplicationContext().getPackageName());
        File imageFileDown = new File(galleryAdapter.imagePaths.get(position));
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file's directory.
        Uri resourceUri = FileProvider.getUriForFile(galleryAdapter.context, galleryAdapter.context.getPackageName() + ".provider", imageFileDown);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, resourceUri);

        galleryAdapter.context.startActivity(Intent.createChooser(share, "Share Image"));


    }
}
