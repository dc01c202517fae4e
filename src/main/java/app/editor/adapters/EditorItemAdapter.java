/*
 * Drives a picker list that mixes five row kinds: image thumbnails, a clear tile, a tile that
 * forwards taps to a more-items control, a retry tile and a download tile with a progress bar.
 * getItemViewType turns each key into a kind number, onCreateViewHolder maps that number to a
 * holder and layout, and onBindViewHolder branches on the same number. Clicks write shared state
 * (the static selectedKey, and the static isPuzzleLoaded and isEditLoaded flags on MyApplication),
 * then refresh the FrameFragment tabs of the current FrameCategoryFragment so their rows redraw
 * against it.
 */
package app.editor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.edit.listeners.BitmapLoadListener;
import app.download.DownloadManager;
import app.model.FrameItem;
import app.edit.gesture.GestureMarker;
import app.frame.FrameCategoryFragment;
import app.frame.FrameFragment;
import app.media.FileUtils;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.common.TPView.EditActivity;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

/**
 * Rows are backed by FrameItem and their kind comes from each item's key (see getItemViewType).
 * The selected row is marked by key plus position in the static selectedKey, which every instance
 * shares.
 */
public class EditorItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Kept by reference. Its indices are the adapter positions, and each item's key decides that
     * row's kind.
     */
    public final List<FrameItem> items;
    /**
     * Cast to EditActivity inside click handlers, so a value that is not an EditActivity throws
     * ClassCastException on the first image or clear click.
     */
    public final GestureMarker host;

    /**
     * The retry click casts this to FrameCategoryFragment to call fetchCategories, so a list with
     * a retry row needs one here.
     */
    public EditCallback listener;

    /**
     * Compared with "frame" ignoring case; that choice sets the thumbnail padding, the clear icon,
     * and whether an image click loads a bitmap.
     */
    public String type;
    /**
     * For example, key "b.png" at position 3 is stored as "b.png3". Because it is static, a click
     * in one tab unmarks rows in every other tab once they rebind.
     */
    public static String selectedKey = "";

    public EditorItemAdapter(Context context, List<FrameItem> items, GestureMarker host, String type, EditCallback listener) {
        this.context = context;
        this.items = items;
        this.host = host;
        this.type = type;
        this.listener = listener;
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public TextView progressPercent, moreCountText;

        public DownloadViewHolder(View v) {
            super(v);
            progressLayout = (RelativeLayout) v.findViewById(R.id.relDownloadProgress);
            progressBar = (ProgressBar) v.findViewById(R.id.downloadProgressBar);
            progressPercent = (TextView) v.findViewById(R.id.tvProgressPercent);
            moreCountText = (TextView) v.findViewById(R.id.tvMoreStickerCount);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The kind is recomputed from the key, not read from the holder, and the branches for
        // kinds 1, 3 and 5 also check the holder class before casting.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            if (holder instanceof BgImageViewHolder) {
                BgImageViewHolder imageViewHolder = (BgImageViewHolder) holder;

                // The item key itself is the Glide source; photo_mask shows while loading and if
                // the load fails.
                Glide.with(context)
                        .load(items.get(position).key)
                        .placeholder(R.drawable.photo_mask)
                        .error(R.drawable.photo_mask)
                        .into(imageViewHolder.thumbImage);

                // A row is selected when the stored string equals this key with this position
                // appended. It gets a black 2sdp stroke, and other rows get a transparent
                // zero-width one.
                if (selectedKey.equals(items.get(position).key + position)) {
                    imageViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.black));
                    imageViewHolder.cardView.setStrokeWidth((int) context.getResources().getDimension(R.dimen._2sdp));
                } else {
                    imageViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.transparant));
                    imageViewHolder.cardView.setStrokeWidth(0);
                }
                // The listener keeps the position from this bind, so if items shift without a
                // rebind, the click acts on whatever sits at that old index.
                imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = items.get(position).key;
                        EditActivity activity = (EditActivity) host;
                        if (type.equalsIgnoreCase("frame")) {
                            // Request the frame image at 1024x1024 and pass the result to the activity's listener
                            RequestBuilder frameRequest = Glide.with(activity).asBitmap();
                            frameRequest = frameRequest.load(key);
                            RequestBuilder sizedRequest = (RequestBuilder) frameRequest.override(1024, 1024);
                            BitmapLoadListener loadListener = new BitmapLoadListener(activity);
                            sizedRequest = sizedRequest.listener(loadListener);
                            sizedRequest.submit();
                        }
                        // Runs for every type, not only "frame".
                        selectedKey = items.get(position).key + position;
                        // Cleared on each selection click; the next download-row bind sets it
                        // again.
                        totalCount = 0;
                        // Because selectedKey is static, every tab's adapter is told to redraw so
                        // the old mark clears and the new one appears. If another fragment is
                        // showing, no adapter is notified here.
                        if (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                            FrameCategoryFragment frameCategoryFragment = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
                            for (int i2 = 0; i2 < frameCategoryFragment.frameCategories.size(); i2++) {
                                // Each tab fragment is cast to FrameFragment, and a tab whose
                                // adapter is still null is skipped.
                                RecyclerView.Adapter tabAdapter = ((FrameFragment) frameCategoryFragment.getTabFragment(i2)).adapter;
                                if (tabAdapter != null) {
                                    tabAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    }
                });
                // Frame thumbnails get a 10 pixel inset on every side; other types get none.
                if (type.equalsIgnoreCase("frame")) {
                    imageViewHolder.thumbImage.setPadding(10, 10, 10, 10);
                } else {
                    imageViewHolder.thumbImage.setPadding(0, 0, 0, 0);
                }

            }
        } else if (itemViewType == 3) {
            // Kind 3 is the clear tile. Its icon shows a remove mark for frames and a set-default
            // mark otherwise.
            SetDefaultViewHolder imageViewHolder = null;
            if (holder instanceof SetDefaultViewHolder) {
                imageViewHolder = (SetDefaultViewHolder) holder;
                if (type.equalsIgnoreCase("frame"))
                    imageViewHolder.setDefaultImage.setImageResource(R.drawable.ic_remove);
                else
                    imageViewHolder.setDefaultImage.setImageResource(R.drawable.ic_set_default);

                // Uses the same key-plus-position test and stroke values as the image rows, so
                // this tile can hold the selection too.
                if (selectedKey.equals(items.get(position).key + position)) {
                    imageViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.black));
                    imageViewHolder.cardView.setStrokeWidth((int) context.getResources().getDimension(R.dimen._2sdp));
                } else {
                    imageViewHolder.cardView.setStrokeColor(context.getResources().getColor(R.color.transparant));
                    imageViewHolder.cardView.setStrokeWidth(0);
                }
                // Clears the frame background and moves the selection to this row, the same
                // bookkeeping as an image click.
                imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditActivity) host).frameBackgroundView.setImageDrawable(null);
                        selectedKey = items.get(position).key + position;
                        // Only this adapter is notified here, while the image click refreshes
                        // every tab.
                        notifyDataSetChanged();
                        totalCount = 0;
                    }
                });
            }
        } else if (itemViewType == 4) {
            // Unchecked cast; onCreateViewHolder creates a MoreItemsViewHolder for kind 4.
            MoreItemsViewHolder imageViewHolder = (MoreItemsViewHolder) holder;
            // A tap anywhere on a kind 4 row is forwarded to moreItemsLayout, so the action is
            // whatever click handling that layout has.
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewHolder.moreItemsLayout.performClick();
                }
            });
        } else if (itemViewType == 5) {
            if (holder instanceof RetryViewHolder) {
                RetryViewHolder retryViewHolder = (RetryViewHolder) holder;
                // The static isPuzzleLoaded flag picks the panel: true shows the please-wait
                // panel, and false shows the no-internet panel with the retry button.
                if (MyApplication.isPuzzleLoaded) {
                    retryViewHolder.noInternetLayout.setVisibility(View.GONE);
                    retryViewHolder.pleaseWaitLayout.setVisibility(View.VISIBLE);
                } else {
                    retryViewHolder.noInternetLayout.setVisibility(View.VISIBLE);
                    retryViewHolder.pleaseWaitLayout.setVisibility(View.GONE);
                }
                retryViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection, the panels stay as they are and only a toast is
                        // shown.
                        if (FileUtils.isNetworkAvailable(context)) {
                            // Set before fetching, so any later bind of a retry row shows the wait
                            // panel instead of the retry button.
                            MyApplication.isPuzzleLoaded = true;
                            retryViewHolder.noInternetLayout.setVisibility(View.GONE);
                            retryViewHolder.pleaseWaitLayout.setVisibility(View.VISIBLE);
                            ((FrameCategoryFragment) listener).fetchCategories(false);
                            // If the rebound last row is a retry row, its bind reads the flag, now
                            // true, and switches to the wait panel.
                            if (MyApplication.editActivity.getCurrentFragment() instanceof FrameCategoryFragment) {
                                FrameCategoryFragment frameCategoryFragment = (FrameCategoryFragment) MyApplication.editActivity.getCurrentFragment();
                                for (int i2 = 0; i2 < frameCategoryFragment.frameCategories.size(); i2++) {
                                    FrameFragment frameFragment = ((FrameFragment) frameCategoryFragment.getTabFragment(i2));

                                    if (frameFragment.adapter != null) {
                                        // Each tab whose adapter exists gets notifyItemChanged()
                                        // with the index of its last frame item.
                                        frameFragment.adapter.notifyItemChanged(frameFragment.frameItems.size() - 1);
                                    }

                                }

                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // Each bind starts the row's total afresh from its own item, so rebinding does not
            // raise the number and download rows do not add into one another.
            DownloadViewHolder itemHolder = (DownloadViewHolder) holder;
            FrameItem frameItem = items.get(position);
            totalCount = frameItem.count;
            // When isDownloaded is true, the progress panel shows and the count is hidden; the bar
            // and percent are not updated in this branch.
            if (frameItem.isDownloaded) {
                itemHolder.progressLayout.setVisibility(View.VISIBLE);
                itemHolder.moreCountText.setVisibility(View.GONE);
            } else {
                for (int i6 = 0; i6 < frameItem.subItems.size(); i6++) {
                    // When not downloading, each file's count is added too. For example, item
                    // count 2 with file counts 3 and 5 shows "Get More 10 ".
                    totalCount += frameItem.subItems.get(i6).count;
                }
                itemHolder.moreCountText.setText(new StringBuilder().append("Get More ").append(""+ totalCount).append(" ").toString());
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (FileUtils.isNetworkAvailable(context)) {
                        // isEditLoaded is static and shared, so while it is true, a click on any
                        // download row in any tab only shows the downloading message.
                        if (MyApplication.isEditLoaded) {
                            Toast.makeText(context, context.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set before the download starts, so a second tap that arrives while
                        // startNextDownload is running is already turned away.
                        MyApplication.isEditLoaded = true;
                        DownloadManager downloadManager=new DownloadManager(frameItem);
                        // remainingCount starts at this item's file count, and totalCount starts
                        // at currentItem's file count.
                        downloadManager.remainingCount = frameItem.subItems.size();
                        downloadManager.totalCount = downloadManager.currentItem.subItems.size();
                        // Adds every file's size to totalBytes (files of 100 and 250 bytes
                        // add 350). The sum is logged once, on the last file.
                        for (int i5 = 0; i5 < downloadManager.currentItem.subItems.size(); i5++) {
                            downloadManager.totalBytes += downloadManager.currentItem.subItems.get(i5).size;
                            if (i5 == downloadManager.currentItem.subItems.size() - 1) {
                                Log.d("DownloadProgressPercent", new StringBuilder().append("Start Download Total Size -> ").append(downloadManager.totalBytes).toString());
                            }
                        }

                        // The bar and percent are zeroed right after starting, and the count text
                        // gives way to the progress panel; later progress is not set in this
                        // method.
                        downloadManager.startNextDownload();
                        itemHolder.moreCountText.setVisibility(View.GONE);
                        itemHolder.progressLayout.setVisibility(View.VISIBLE);
                        itemHolder.progressBar.setProgress(0);
                        itemHolder.progressPercent.setText("0 %");
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    /**
     * Declares no methods; the retry click casts the listener to FrameCategoryFragment to reach
     * its fetch.
     */
    public interface EditCallback {

    }

    /**
     * Summed while binding a download row, from that row's item alone.
     */
    public int totalCount = 0;

    public static class BgImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbImage;
        public MaterialCardView cardView;

        public BgImageViewHolder(View item) {
            super(item);
            thumbImage = (ImageView) item.findViewById(R.id.ivBgImageThumb);
            cardView = (MaterialCardView) item.findViewById(R.id.cardImage);
        }
    }

    /**
     * Holder for kind 5 retry rows. After each bind, exactly one of its two panels is visible.
     */
    public static class RetryViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatButton retryButton;
        public RelativeLayout pleaseWaitLayout;
        public RelativeLayout noInternetLayout;

        public RetryViewHolder(View item) {
            super(item);
            retryButton =  item.findViewById(R.id.btnRetry);
            pleaseWaitLayout = (RelativeLayout) item.findViewById(R.id.relPleaseWait);
            noInternetLayout = (RelativeLayout) item.findViewById(R.id.relNoInternet);
        }
    }
    public static class MoreItemsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout moreItemsLayout;

        public MoreItemsViewHolder(View item) {
            super(item);
            moreItemsLayout = (RelativeLayout) item.findViewById(R.id.relMoreItems);
        }
    }
    public static class SetDefaultViewHolder extends RecyclerView.ViewHolder {
        public ImageView setDefaultImage;
        public MaterialCardView cardView;

        public SetDefaultViewHolder(View item) {
            super(item);
            setDefaultImage = (ImageView) item.findViewById(R.id.ivSetToDefault);
            cardView = (MaterialCardView) item.findViewById(R.id.cardImage);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The nested conditionals pair 2 with DownloadViewHolder, 3 with SetDefaultViewHolder, 4
        // with MoreItemsViewHolder, 5 with RetryViewHolder, and any other value (in practice 1)
        // with BgImageViewHolder. For example, a key "x_set_default" gives kind 3 and inflates
        // row_set_default.
        return viewType != 2 ? viewType != 3 ? viewType != 4 ? viewType != 5 ? new BgImageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bg_image, parent, false)) : new RetryViewHolder(LayoutInflater.from(context).inflate(R.layout.row_no_internet, parent, false)) : new MoreItemsViewHolder(LayoutInflater.from(context).inflate(R.layout.row_more_item, parent, false)) : new SetDefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.row_set_default, parent, false)): new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.row_download_items, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The tests run in this order, so a key containing both "DownloadImages" and "set_default"
        // is kind 2. The first two are case-sensitive substring tests; the last two compare the
        // whole key ignoring case, so "more_items" is kind 4.
        if (items.get(position).key.contains("DownloadImages")) {
            return 2;
        }
        if (items.get(position).key.contains("set_default")) {
            return 3;
        }
        if (items.get(position).key.equalsIgnoreCase("MORE_ITEMS")) {
            return 4;
        }
        if (items.get(position).key.equalsIgnoreCase("NO_INTERNET")) {
            return 5;
        }
        // Every other key, such as a plain image path, is kind 1.
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
