/*
 * Loads an image from a URI off the main thread for a crop view, decoding it at a reduced size and
 * reading its EXIF orientation. doInBackground produces a LoadResult holding either the bitmap,
 * sample size and degrees, or the exception that stopped the load. onPostExecute hands the result
 * to the view only if the view is still reachable and the task was not cancelled. It then applies
 * the crop activity's initial crop rectangle and rotation, or reports the error. The view is held
 * weakly, so a pending load does not keep it in memory.
 */
package app.blender.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import com.velvavo.sax.pic.cropper.CropImageActivity;
import com.velvavo.sax.pic.cropper.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {

    /** The used width to load the image with. */
    public final int reqWidth;

    /** The used height to load the image with. */
    public final int reqHeight;

    /** The Android URI of the image to load */
    public final Uri uri;

    /** Weak reference so the crop view can be garbage collected */
    public final WeakReference<CropImageView> cropViewRef;

    /** The context of the crop view */
    public final Context context;

    public BitmapLoadTask(CropImageView cropImageView, Uri uri) {
        super();
        this.uri = uri;
        this.cropViewRef = new WeakReference<>(cropImageView);
        this.context = cropImageView.getContext();
        // The requested size is the screen size in pixels divided by density, once density is
        // above 1. For example, 1080x1920 at density 3 gives 360x640. At density 1 or below, the
        // full pixel size is used.
        DisplayMetrics metrics = cropImageView.getResources().getDisplayMetrics();
        double scale = 1;
        if (metrics.density > 1) {
            scale = 1f / metrics.density;
        }
        this.reqWidth = (int) (scale * metrics.widthPixels);
        this.reqHeight = (int) (scale * metrics.heightPixels);
    }

    @Override
    public LoadResult doInBackground(Void... params) {
        try {
            // Cancellation is checked before the decode and again after it, so a load cancelled
            // during the slow decode returns null instead of a result.
            if (!isCancelled()) {
                CropUtils.Result decodeResult = CropUtils.decodeSampled(context, uri, reqWidth, reqHeight);
                if (isCancelled()) {
                    return null;
                }
                Bitmap bitmap = decodeResult.bitmap;
                // Rotate the image to the correct orientation if exists.
                ExifInterface ei = null;
                // EXIF data is read from a second stream on the same URI. Any failure to open or
                // parse it leaves ei null, which counts as no rotation rather than as a load
                // error.
                try {
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        ei = new ExifInterface(inputStream);
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception ignored) {
                }

                CropUtils.Oriented orientResult;
                int degrees = 0;

                if (ei != null) {
                    // Only the three rotate tags set degrees. Normal, flipped and unknown values
                    // keep 0.
                    switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degrees = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degrees = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degrees = 270;
                            break;
                    }
                    orientResult = new CropUtils.Oriented(bitmap, degrees);
                } else {
                    orientResult = new CropUtils.Oriented(bitmap, 0);
                }
                // The decoded bitmap goes out with the sample size from the decode and the EXIF
                // degrees. setLoadedImage receives them on the main thread.
                return new LoadResult(uri, orientResult.bitmap, decodeResult.sampleSize, orientResult.degrees);
            }
        } catch (Exception e) {
            // Any exception from the decode becomes an error result with no bitmap and a sample
            // size of 0.
            return new LoadResult(uri, e);
        }
        // Reached only when the task was cancelled before decoding, and onPostExecute ignores a
        // null result.
        return null;
    }

    @Override
    public void onPostExecute(LoadResult result) {
        boolean completeCalled = false;
        if (result != null) {
            if (!isCancelled()) {
                CropImageView cropImageView = cropViewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    // Clearing the view's loadTask reference and hiding progress happen before the
                    // image is set, and also when the result is an error.
                    cropImageView.loadTask = null;
                    cropImageView.hideProgress();
                    if (result.error == null) {
                        // The EXIF degrees are stored as the view's initialRotation and also
                        // passed to setLoadedImage.
                        int degrees = cropImageView.initialRotation = result.degrees;
                        cropImageView.setLoadedImage(result.bitmap, 0, result.uri, result.sampleSize, degrees);
                    }
                    CropImageView.OnSetImageUriCompleteListener listener = cropImageView.loadListener;
                    if ((listener != null)) {
                        Exception error = result.error;
                        // The listener is assumed to be the CropImageActivity. Any other listener
                        // type throws ClassCastException here.
                        CropImageActivity activity = (CropImageActivity) listener;
                        if (error == null) {
                            Rect rect = activity.cropOptions.initialCropRect;
                            if (rect != null) {
                                activity.cropImageView.setCropRect(rect);
                            }
                            int rotation = activity.cropOptions.initialRotation;
                            // A negative initialRotation, such as -1, means none was requested, so
                            // only 0 and above rotate the view.
                            if (rotation > -1) {
                                activity.cropImageView.setRotatedDegrees(rotation);
                            }
                        } else {
                            // On failure the activity gets no URI, the exception and a sample size
                            // of 1.
                            activity.deliverResult(null, error, 1);
                        }
                    }
                }
            }
            // If the bitmap never reached a live view because of cancellation or a collected view,
            // nothing else holds it, so it is recycled at once to free its memory.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * A result is either a success, with a bitmap, sample size and degrees, or a failure, with
     * only the exception and the URI.
     */
    public static final class LoadResult {
        public final Uri uri;

        public final Bitmap bitmap;

        public final Exception error;

        public final int degrees;
        public final int sampleSize;

        public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int degrees) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.degrees = degrees;
            this.sampleSize = sampleSize;
            this.error = null;
        }

        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.degrees = 0;
            this.sampleSize = 0;
            this.error = error;
        }
    }
}
