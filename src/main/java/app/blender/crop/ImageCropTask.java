/*
 * Crops an image on a background thread. The source is either an in-memory bitmap or a URI. The
 * crop is resized to the requested output size and, when a save URI is given, written there. Each
 * constructor sets one source and leaves the other null, and doInBackground branches on that. The
 * CropResult carries a bitmap, a saved URI or an exception, and onPostExecute passes it to the
 * view's crop activity listener if the view is still reachable.
 */
package app.blender.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.velvavo.sax.pic.cropper.CropImageActivity;
import com.velvavo.sax.pic.cropper.CropImageView;

import java.lang.ref.WeakReference;

public final class ImageCropTask extends AsyncTask<Void, Void, ImageCropTask.CropResult> {
    public final WeakReference<CropImageView> cropViewRef;
    public final Bitmap bitmap;
    public final CropImageView.RequestSizeOptions options;
    public final Bitmap.CompressFormat saveFormat;
    public final Uri saveUri;
    public final Uri sourceUri;
    public final Context context;
    /**
     * Corner points of the crop area, passed unchanged to the CropUtils crop method.
     */
    public final float[] cropPoints;
    public final int aspectY;
    public final boolean flipHorizontally;
    public final boolean flipVertically;
    public final int orgWidth;
    public final int degreesRotated;
    public final int outputHeight;
    public final int outputWidth;
    public final int orgHeight;
    public final int saveQuality;
    public final boolean fixAspectRatio;
    public final int aspectX;

    /**
     * Bitmap source: sourceUri is null, so cropFromBitmap is used. orgWidth and orgHeight are
     * fixed at 0.
     */
    public ImageCropTask(CropImageView view, Bitmap bitmap, float[] cropPoints, int degreesRotated, boolean fixAspectRatio, int aspectX, int aspectY, int outputWidth, int outputHeight, boolean flipHorizontally, boolean flipVertically, CropImageView.RequestSizeOptions options, Uri saveUri, Bitmap.CompressFormat saveFormat, int saveQuality) {
        this.cropViewRef = new WeakReference<>(view);
        this.context = view.getContext();
        this.bitmap = bitmap;
        this.cropPoints = cropPoints;
        this.sourceUri = null;
        this.degreesRotated = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.options = options;
        this.saveUri = saveUri;
        this.saveFormat = saveFormat;
        this.saveQuality = saveQuality;
        this.orgWidth = 0;
        this.orgHeight = 0;
    }

    /**
     * URI source: bitmap is left null, and orgWidth and orgHeight give the original image size
     * that cropFromUri receives.
     */
    public ImageCropTask(CropImageView view, Uri uri, float[] cropPoints, int degreesRotated, int orgWidth, int orgHeight, boolean fixAspectRatio, int aspectX, int aspectY, int outputWidth, int outputHeight, boolean flipHorizontally, boolean flipVertically, CropImageView.RequestSizeOptions options, Uri saveUri, Bitmap.CompressFormat saveFormat, int saveQuality) {
        this.cropViewRef = new WeakReference<>(view);
        this.context = view.getContext();
        this.sourceUri = uri;
        this.cropPoints = cropPoints;
        this.degreesRotated = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.orgWidth = orgWidth;
        this.orgHeight = orgHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.options = options;
        this.saveUri = saveUri;
        this.saveFormat = saveFormat;
        this.saveQuality = saveQuality;
        this.bitmap = null;
    }

    @Override
    public CropResult doInBackground(Void... voidArr) {
        try {
            if (isCancelled()) {
                return null;
            }
            CropUtils.Result result;
            // A non-null source URI takes precedence, so the bitmap is never looked at for a task
            // built with a URI.
            if (sourceUri != null) {
                result = CropUtils.cropFromUri(context, sourceUri, cropPoints, degreesRotated, orgWidth, orgHeight, fixAspectRatio, aspectX, aspectY, outputWidth, outputHeight, flipHorizontally, flipVertically);
            } else if (bitmap == null) {
                // With no URI and no bitmap there is nothing to crop, so an empty result with
                // sample size 1 is returned instead of an error.
                return new CropResult((Bitmap) null, 1);
            } else {
                result = CropUtils.cropFromBitmap(bitmap, cropPoints, degreesRotated, fixAspectRatio, aspectX, aspectY, flipHorizontally, flipVertically);
            }
            // Both sources go through the same resize, so outputWidth, outputHeight and options
            // apply alike to a cropped bitmap and a cropped URI.
            Bitmap resultBitmap = CropUtils.resizeOutput(result.bitmap, outputWidth, outputHeight, options);
            // Without a save URI, the resized bitmap itself is the result.
            if (saveUri == null) {
                return new CropResult(resultBitmap, result.sampleSize);
            }
            CropUtils.saveBitmap(context, resultBitmap, saveUri, saveFormat, saveQuality);
            // Once saved, the bitmap is recycled because the result carries only the save URI and
            // the sample size.
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            return new CropResult(saveUri, result.sampleSize);
        } catch (Exception e) {
            // A failure in cropping, resizing or saving becomes an error result with sample size
            // 1.
            return new CropResult(e, saveUri != null);
        }
    }

    @Override
    public void onPostExecute(CropResult result) {
        boolean completeCalled = false;
        if (result != null) {
            if (!isCancelled()) {
                CropImageView view = cropViewRef.get();
                if (view != null) {
                    // completeCalled marks that the result reached a live, uncancelled view. Only
                    // then is the bitmap left unrecycled.
                    completeCalled = true;
                    view.cropTask = null;
                    view.hideProgress();
                    CropImageView.OnCropImageCompleteListener listener = view.cropListener;
                    // The listener must be a CropImageActivity. It receives the saved URI, the
                    // exception and the sample size, but not the bitmap field.
                    if (listener != null) {
                        ((CropImageActivity) listener).deliverResult(result.uri, result.error, result.sampleSize);
                    }
                }
            }
            // A bitmap whose result was dropped, through cancellation or a collected view, is
            // recycled, since nothing else refers to it.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Exactly one of bitmap, uri and error is set by each constructor, and a bitmap result may
     * hold null when there was no source.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final int sampleSize;

        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Exception error, boolean isSave) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}
