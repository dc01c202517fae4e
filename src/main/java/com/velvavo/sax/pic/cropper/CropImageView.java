package com.velvavo.sax.pic.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import app.blender.crop.BitmapLoadTask;
import app.blender.crop.ImageCropTask;

/**
 * The crop screen's image with its crop window. BitmapLoadTask hands it the loaded image and
 * ImageCropTask reads the crop window from it. Members only so far: showing the image, the crop
 * window and starting the two tasks are still to be written.
 */
public class CropImageView extends View {
    public BitmapLoadTask loadTask;
    public ImageCropTask cropTask;
    public OnSetImageUriCompleteListener loadListener;
    public OnCropImageCompleteListener cropListener;
    /** The EXIF rotation of the loaded image, in degrees. */
    public int initialRotation;
    public Bitmap bitmap;
    public int imageResource;
    public Uri imageUri;
    public int sampleSize = 1;
    public int degreesRotated;
    public Rect cropRect;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideProgress() {
    }

    public void setLoadedImage(Bitmap bitmap, int imageResource, Uri imageUri, int sampleSize, int degreesRotated) {
        this.bitmap = bitmap;
        this.imageResource = imageResource;
        this.imageUri = imageUri;
        this.sampleSize = sampleSize;
        this.degreesRotated = degreesRotated;
    }

    public void setCropRect(Rect rect) {
        this.cropRect = rect;
    }

    public void setRotatedDegrees(int degrees) {
        this.degreesRotated = degrees;
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /** The whole image in original pixels. */
    public Rect getWholeImageRect() {
        if (bitmap == null) {
            return null;
        }
        return new Rect(0, 0, bitmap.getWidth() * sampleSize, bitmap.getHeight() * sampleSize);
    }

    /** The crop window's corners (x, y pairs, clockwise from top left) in original pixels. */
    public float[] getCropPoints() {
        Rect rect = cropRect != null ? cropRect : getWholeImageRect();
        if (rect == null) {
            return new float[8];
        }
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }

    /**
     * How the cropped image is resized to the requested output size.
     */
    public enum CropCallback {
        /** Not resized. */
        NONE,
        /** Only sampled down while decoding. */
        SAMPLING,
        /** Scaled down to fit inside the requested size, never up. */
        RESIZE_INSIDE,
        /** Scaled up or down to fit inside the requested size. */
        RESIZE_FIT,
        /** Scaled to exactly the requested size. */
        RESIZE_EXACT
    }

    /** The listener told when an image has loaded; the crop screen is the only one. */
    public interface OnSetImageUriCompleteListener {
    }

    /** The listener told when a crop has finished; the crop screen is the only one. */
    public interface OnCropImageCompleteListener {
    }

    /**
     * The outcome of a crop: the URI of the saved image, or the error.
     */
    public static class CropResult {
        public final Uri uri;
        public final Exception error;
        public final int sampleSize;

        public CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
