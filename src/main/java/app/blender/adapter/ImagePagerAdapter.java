/*
 * Supplies ViewPager pages, one per SavedImage, each a zoomable PhotoView into which Glide loads
 * the image's imagePath. instantiateItem returns the inflated page view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem casts the key back to a View
 * to remove it.
 */
package app.blender.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.velvavo.sax.pic.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import app.media.SavedImage;

public class ImagePagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SavedImage> images;

    public ImagePagerAdapter(Context context, ArrayList<SavedImage> images) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // An object no longer in images reports POSITION_NONE instead of indexOf's -1.
        int index = images.indexOf(object);
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.raw_image_pager_adapter, container, false);

        PhotoView imageView = itemView.findViewById(R.id.imgPreview);

        RequestManager requestManager = Glide.with(context);
        // The request uses the SavedImage at position, so images must still hold more than
        // position entries when the pager asks for this page.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(images.get(position).imagePath);

        // Show the loading drawable while the image loads
        requestBuilder.thumbnail(Glide.with(context).load(R.drawable.loading));

        // Set the PhotoView as the target for the request
        requestBuilder.into(imageView);

        // The page has to be attached here; the pager keeps only the returned key and does not add
        // the view itself.
        container.addView(itemView);
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
