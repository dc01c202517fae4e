/*
 * Opens CreationViewerActivity for a tapped preview, passing the whole path list as "arr_list",
 * the tapped index as "id" and the adapter's source string as "isFromMain". It then finishes the
 * current screen. The adapter's context must be a MyCreationCategory activity, or the final cast
 * throws ClassCastException.
 */
package app.blender.adapter;

import android.content.Intent;
import android.view.View;

import com.velvavo.sax.pic.activity.CreationViewerActivity;
import com.velvavo.sax.pic.activity.MyCreationCategory;

public class OpenCreationListener implements View.OnClickListener {
    public final GalleryAdapter galleryAdapter;
    public final int position;

    public OpenCreationListener(GalleryAdapter galleryAdapter, int position) {
        this.galleryAdapter = galleryAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(galleryAdapter.context, CreationViewerActivity.class);
        in.putExtra("arr_list", galleryAdapter.imagePaths);
        in.putExtra("id", position);
        in.putExtra("isFromMain", galleryAdapter.source);
        galleryAdapter.context.startActivity(in);
        ((MyCreationCategory) galleryAdapter.context).finish();
    }
}
