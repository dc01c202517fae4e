/*
 * Lists the keys of the application's image-bucket map as selectable rows. The constructor copies
 * the keys, sorts them case-insensitively, moves a fixed set of bucket ids and "-1" to the front,
 * and makes the first row the current bucket in the shared MyApplication instance. Each bind
 * labels a row with the bucket name of its first image and marks it when its key equals
 * currentBucketId. A tap goes to CategoryClickListener, which writes that shared field and redraws
 * the list.
 */
package app.selection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageItem;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Row list of bucket keys. The row equal to app.currentBucketId is drawn selected, and FolderAdapter
 * shows that bucket's images.
 */
public class CategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public LayoutInflater inflater;
    public MyApplication app;
    /**
     * Bucket keys in display order. They are copied from the map once in the constructor, so keys
     * added to the map later appear only in a new adapter.
     */
    public ArrayList<String> categories;
    /**
     * May stay null, since CategoryClickListener checks for null before calling it.
     */
    public SelectionCallback<Object> callback;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public LinearLayout indicator;
        public View root;
        public TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            root = view;
            title = (TextView) view.findViewById(R.id.textView1);
            container = (LinearLayout) view.findViewById(R.id.llMain);
            indicator = (LinearLayout) view.findViewById(R.id.indictor);
        }
    }

    public CategoryAdapter(Context context) {
        this.app = MyApplication.instance;
        this.categories = new ArrayList<>(this.app.getImagesByBucket().keySet());
        this.context = context;
        // The case-insensitive order puts "camera" before "Downloads", where plain String order
        // would put the uppercase D first. A null on either side counts as equal.
        Collections.sort(this.categories, new Comparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                String str = (String) obj;
                String str2 = (String) obj2;
                if (str == null || str2 == null) {
                    return 0;
                }
                try {
                    return str.compareToIgnoreCase(str2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        // Pinning runs after the sort so the sort cannot move the pinned buckets back into
        // alphabetical place.
        pinPriorityCategories();
        // The first entry after pinning becomes the initial selection. The list must hold at least
        // one entry here, because get(0) on an empty list throws IndexOutOfBoundsException.
        this.app.currentBucketId = this.categories.get(0);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        String category = this.categories.get(i);
        // The bucket's first image supplies the label and is handed to the click listener. An
        // empty bucket yields null, which the listener turns into a toast instead of a selection.
        ImageItem imageItem = this.app.getImagesForBucket(category).size() > 0 ? this.app.getImagesForBucket(category).get(0) : null;
        categoryViewHolder.title.setSelected(true);
        // A first image without a bucketName shows "0", and a bucket with no images shows
        // "Unknown".
        if (imageItem != null) {
            String str = imageItem.bucketName;
            if (str != null) {
                categoryViewHolder.title.setText(str);
            } else {
                categoryViewHolder.title.setText("0");
            }
        } else {
            categoryViewHolder.title.setText("Unknown");
        }
        // Both branches set all three views, so a reused holder never keeps another row's selected
        // look.
        if (category.equals(this.app.currentBucketId)) {
            categoryViewHolder.title.setSelected(true);
            categoryViewHolder.container.setSelected(true);
            categoryViewHolder.indicator.setSelected(true);
        } else {
            categoryViewHolder.title.setSelected(false);
            categoryViewHolder.container.setSelected(false);
            categoryViewHolder.indicator.setSelected(false);
        }
        // A new listener is made on each bind so that it holds this row's key and first image, not
        // those of a row the holder showed earlier.
        categoryViewHolder.itemView.setOnClickListener(new CategoryClickListener(this, imageItem, category));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(this.inflater.inflate(R.layout.cat_items_dark_theme, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    // Moves the known buckets, then "-1", to the front of the list
    public void pinPriorityCategories() {
        // i is the next insertion index. It advances only for ids that are non-null, so the pinned
        // buckets keep this fixed order. Example: sorted [a, cam, -1, wa], camera id cam, WhatsApp
        // id wa, others null. The steps give [cam, a, -1, wa], then [cam, wa, a, -1], then [cam,
        // wa, -1, a].
        int i = 0;
        if (MyApplication.cameraBucketId != null) {
            // The String argument selects remove(Object), not remove(int). A non-null id is
            // inserted even when it was not a key, and its row then reads as an empty bucket.
            this.categories.remove(MyApplication.cameraBucketId);
            this.categories.add(0, MyApplication.cameraBucketId);
            i = 1;
        }
        if (MyApplication.whatsAppBucketId != null) {
            this.categories.remove(MyApplication.whatsAppBucketId);
            this.categories.add(i, MyApplication.whatsAppBucketId);
            i++;
        }
        if (MyApplication.xenderBucketId != null) {
            this.categories.remove(MyApplication.xenderBucketId);
            this.categories.add(i, MyApplication.xenderBucketId);
            i++;
        }
        if (MyApplication.screenshotBucketId != null) {
            this.categories.remove(MyApplication.screenshotBucketId);
            this.categories.add(i, MyApplication.screenshotBucketId);
            i++;
        }
        if (MyApplication.textOnPhotoStatusBucketId != null) {
            this.categories.remove(MyApplication.textOnPhotoStatusBucketId);
            this.categories.add(i, MyApplication.textOnPhotoStatusBucketId);
            i++;
        }
        if (MyApplication.instaSaverBucketId != null) {
            this.categories.remove(MyApplication.instaSaverBucketId);
            this.categories.add(i, MyApplication.instaSaverBucketId);
            i++;
        }
        if (this.categories.contains("-1")) {
            this.categories.remove("-1");
            // "-1" lands right after the last pinned id, or at index 0 when no pinned id is set.
            this.categories.add(i, "-1");
        }
    }
}
