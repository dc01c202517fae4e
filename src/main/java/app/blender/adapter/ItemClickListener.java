/*
 * Handles a tap on a frame tile. If the frame is not yet downloaded, it checks the network, a
 * shared in-progress flag and whether the thumbnail has loaded, then downloads the full image into
 * local storage as a PNG. StartListener, ProgressListener and DownloadListener update the tile
 * while that runs. Once the frame is downloaded, a tap reads the saved PNG, rotates it by its EXIF
 * orientation, scales it to fit the screen and sets it as the activity's background, after
 * resetting the activity's color list. The adapter's context must be a PhotoBlenderActivity.
 */
package app.blender.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.FrameItem;
import app.media.FileUtils;
import app.media.FileStorage;
import app.ui.listeners.PreviewLayoutSyncRunnable;
import app.util.Helpers;

import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;

import java.io.File;

public class ItemClickListener implements View.OnClickListener {
    public final FrameItem item;
    public final PhotoCategoryAdapter.PhotoViewHolder holder;
    public final int position;
    public final PhotoCategoryAdapter adapter;

    public ItemClickListener(PhotoCategoryAdapter adapter, FrameItem item, PhotoCategoryAdapter.PhotoViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        // position is the adapter position captured at bind time. The apply branch reads the file
        // name through it from adapter.categories, not from item.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // downloaded is set only by DownloadListener on success, so a tile stays on this download
        // branch until a download finishes.
        if (!this.item.downloaded) {
            if (!FileUtils.isNetworkAvailable(this.adapter.context)) {
                Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.internet_not), Toast.LENGTH_SHORT).show();
            } else if (MyApplication.isPhotoCollageLoaded) {
                Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show();
            } else if (this.holder.frameImage.getDrawable() != null) {
                MyApplication.isPhotoCollageLoaded = true;
                // The destination name is built from imgName and ".png". The branch below and
                // DownloadListener build the same path, so all three must stay in step.
                DownloadRequest downloadRequest = PRDownloader.download(item.imgFullUrl, FileStorage.getDirectory(), Helpers.appendTwo(new StringBuilder(), item.imgName, ".png")).build();
                // The start listener swaps the download icon for the progress ring, and the
                // progress listener fills it. DownloadListener either shows the use button or
                // restores the icon.
                downloadRequest.setOnStartOrResumeListener(new StartListener(adapter, holder));
                downloadRequest.setOnPauseListener(new PauseListener(adapter));
                downloadRequest.setOnProgressListener(new ProgressListener(adapter, holder));
                downloadRequest.start(new DownloadListener(adapter, holder, item));
            } else {
                Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.image_loading_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (this.holder.frameImage.getDrawable() != null) {
            Uri uri = Uri.fromFile(new File(FileStorage.getDirectory() + "/" + Helpers.appendTwo(new StringBuilder(), this.adapter.categories.get(this.position).imgName, ".png")));

            // The cast throws ClassCastException if the adapter was built with any other context.
            PhotoBlenderActivity activity = (PhotoBlenderActivity) this.adapter.context;
            ColorAdapter colorCodeAdapter = new ColorAdapter(activity);
            activity.colorListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.colorListView.setAdapter(colorCodeAdapter);
            // The color list gets a fresh adapter with its first entry selected every time a frame
            // is applied.
            colorCodeAdapter.selectedIndex = 0;
            colorCodeAdapter.notifyDataSetChanged();


            Bitmap decodedBitmap = null;

            ImageView imageView = activity.backgroundImageView;
            try {
                // The whole file is decoded at full size before it is scaled down, which is where
                // an OutOfMemoryError can arise.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                if (bitmap == null) {
                    decodedBitmap = bitmap;
                } else {
                    String photoPath = activity.getPathFromUri(uri);
                    ExifInterface exifInterface = new ExifInterface(photoPath);
                    // The orientation is read from the file path that getPathFromUri returns. A
                    // missing tag falls back to normal.
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    int rotationAngle = 0;
                    // Normal, flipped and undefined orientations all leave the angle at 0, so such
                    // images are only scaled.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                        rotationAngle = 180;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                        rotationAngle = 270;

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationAngle);
                    // After a 90 or 270 degree turn, width and height are swapped, so the ratios
                    // below use the rotated size.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // Get the screen dimensions
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;

                    float imageRatio, screenRatio;

                    // Check if screen dimensions are valid
                    if (screenHeight > 0 && screenWidth > 0) {
                        // Calculate image and screen aspect ratios
                        imageRatio = (float) rotatedBitmap.getWidth() / rotatedBitmap.getHeight();
                        screenRatio = (float) screenWidth / screenHeight;

                        int scaledWidth, scaledHeight;

                        // Scale the image based on aspect ratios
                        if (screenRatio > imageRatio) {
                            scaledWidth = (int) (screenHeight * imageRatio);
                            scaledHeight = screenHeight;
                        } else {
                            scaledWidth = screenWidth;
                            scaledHeight = (int) (screenWidth / imageRatio);
                        }

                        // Create a scaled bitmap
                        rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, scaledWidth, scaledHeight, true);
                    }

                    decodedBitmap = rotatedBitmap;

                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            } catch (Exception error) {
                error.printStackTrace();

            }

            imageView.setImageBitmap(decodedBitmap);
            // The Handler with no arguments posts to the looper of the calling thread, the main
            // thread for a click. It runs PreviewLayoutSyncRunnable 2000 ms after the new
            // background is set.
            new Handler().postDelayed(new PreviewLayoutSyncRunnable(activity), 2_000);

        } else {
            // A downloaded frame whose thumbnail has not loaded yet is not applied.
            Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.image_loading_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
