/*
 * Shows a horizontal list of frame tiles, one for each FrameItem in categories. Each bind loads
 * the item's thumbnail with Glide into a FrameImageTarget and attaches an ItemClickListener, which
 * either downloads the frame or applies it. The holder's views are shared with the download
 * listeners, which show and hide the icon, progress ring and use button as a download moves on.
 */
package app.blender.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FrameItem;
import app.media.PreferenceHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.view.CircleProgressView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class PhotoCategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<FrameItem> categories;
    public PhotoCategoryAdapter(Context context, ArrayList<FrameItem> categories) {
        this.context = context;
        this.categories = categories;
        PreferenceHelper.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView never reuses a
        // holder bound at another position. With 20 items there are 20 types.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_horizontal_photo_blender_category_list, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        FrameItem frameItem = categories.get(position);

        // The thumbnail is loaded from its URL. Until frameImage has a drawable,
        // ItemClickListener treats the tile as still loading.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(categories.get(position).thumbnail);
        request.into(new FrameImageTarget(this, photoViewHolder, frameItem));
        // A new listener is made on every bind and captures this position, which ItemClickListener
        // later uses to index categories.
        photoViewHolder.itemView.setOnClickListener(new ItemClickListener(this, frameItem, photoViewHolder, position));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView frameImage;
        public ImageView downloadIcon;
        public CircleProgressView progressView;
        public AVLoadingIndicatorView loadingIndicator;
        public TextView useButton;

        /**
         * Looks up the tile's views once. StartListener, DownloadListener and the error path show
         * and hide downloadIcon, progressView and useButton.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.ivHorizontalFrame);
            downloadIcon = itemView.findViewById(R.id.ivDownLoad);
            progressView = itemView.findViewById(R.id.downloadProgress);
            loadingIndicator = itemView.findViewById(R.id.aviChildLoader);
            this.useButton = itemView.findViewById(R.id.btnDownloadedUse);
        }
    }
}
