/*
 * Lists saved image files by path, each row showing a Glide-loaded preview with share and delete
 * icons. Binding attaches three listeners that each hold this adapter and the row's position:
 * OpenCreationListener opens the viewer, ShareClickListener sends the file, and
 * DeleteClickListener confirms and removes it. Those listeners read and change imagePaths, context
 * and emptyView directly. A deletion therefore shrinks imagePaths in place and toggles emptyView.
 */
package app.blender.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvavo.sax.pic.R;

import java.util.ArrayList;

@SuppressLint({"NewApi", "InflateParams"})
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Replaced by the constructor's list, so the adapter and its caller share one list object.
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public Context context;
    public RelativeLayout emptyView;
    // Holds the path of the row bound most recently, not of any tapped row.
    public String currentPath;
    public String source;

    public GalleryAdapter(Context context, final ArrayList<String> filteredImagePaths, String source, RelativeLayout emptyView) {

        this.context = context;
        this.imagePaths = filteredImagePaths;
        this.source = source;
        this.emptyView = emptyView;

        // Enable stable ids; not allowed once observers are registered
        setHasStableIds(true);

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // With stable ids enabled, a row's id is simply its current index.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GalleryViewHolder viewHolder = (GalleryViewHolder) holder;

        currentPath = imagePaths.get(position);

        Glide.with(context).load(currentPath).into(viewHolder.previewImage);


        viewHolder.previewImage.setOnClickListener(new OpenCreationListener(this, position));

        viewHolder.shareButton.setOnClickListener(new ShareClickListener(this, position));

        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = app.util.Helpers.inflateView(parent, R.layout.open_gallery_adapter, parent, false);
        return new GalleryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;
        public ImageView shareButton;
        public ImageView deleteButton;

        public GalleryViewHolder(View itemView) {

            super(itemView);

            previewImage = itemView.findViewById(R.id.gallery_image_preview_item);
            shareButton = itemView.findViewById(R.id.ivShareImage);
            deleteButton = itemView.findViewById(R.id.ivDeleteImage);

        }

    }

}
