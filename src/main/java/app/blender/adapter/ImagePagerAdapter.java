package app.blender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavo.sax.pic.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Objects;

import app.media.EmptyHolder;

/**
 * Pages through images, inflating a fresh view for every position. Each page view itself serves as
 * the page's key object.
 */
public class ImagePagerAdapter extends b.x.a.a_2 {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<EmptyHolder> images;

    public ImagePagerAdapter(Context context, ArrayList<EmptyHolder> images) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
    }

    @Override
    public int d() {
        return images.size();
    }

    @Override
    public int e(Object object) {
        // An object no longer in images reports -2 instead of indexOf's -1.
        int index = images.indexOf(object);
        if (index == -1) {
            return -2;
        } else {
            return index;
        }
    }

    @Override
    public boolean i(View view, Object object) {
        // The key is the page view, so the match is by identity.
        return view == ((View) object);
    }

    @Override
    public Object h(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.raw_image_pager_adapter, container, false);

        PhotoView imageView = itemView.findViewById(R.id.imgPreview);

        c.c.a.h_2 requestManager = c.c.a.b_2.d(context);
        // Throws NullPointerException when the entry at this position is null.
        Objects.requireNonNull(images.get(position));
        c.c.a.g_2 requestBuilder = requestManager.l(null);

        // Show the loading drawable while the image loads
        requestBuilder.I = c.c.a.b_2.d(context).k(R.drawable.loading);

        // Set the PhotoView as the target for the request
        requestBuilder.x(imageView);

        // The view is added before returning, and is later removed as the same object.
        container.addView(itemView);
        return itemView;

    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
