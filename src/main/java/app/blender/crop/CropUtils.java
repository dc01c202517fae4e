/*
 * Turns an image behind a content URI, or a bitmap in memory, into a cropped and transformed
 * bitmap. decodeSampled and cropFromUri read the stream more than once and choose a sample size
 * with sampleSizeFor. After each OutOfMemoryError they double that size, up to 512. cropFromBitmap
 * does the same with a scale, down to an eighth. Every crop path goes through rectFromPoints and
 * cropAndTransform, which hands angles that are not right angles on to cropForRotatedImage.
 * Intermediate bitmaps are recycled as soon as a separate result replaces them, and Result carries
 * the sample size so callers can map sizes back to the full image.
 */
package app.blender.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.velvavo.sax.pic.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The cropper's bitmap work: decoding an image sampled down to a size, cutting the crop window out
 * of an image (rotated and flipped as asked), resizing the result and writing it to a URI. Crop
 * points are x, y pairs of the crop window's corners in the image's pixels.
 */
public class CropUtils {
    /** Images are sampled down until neither side is over this, the usual GL texture limit. */
    public static final int MAX_SIDE = 4096;

    /**
     * Decodes the image at uri, sampled down by a power of two until it is no larger than needed
     * for reqWidth x reqHeight.
     */
    public static Result decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // An unreadable stream leaves the bounds at -1 or 0, which is caught here before any full
        // decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot read the image size of " + uri);
        }
        // Example: a 4000 x 3000 image asked for at 1000 x 1000 starts at sample size 2, which
        // gives 2000 x 1500.
        int sampleSize = sampleSizeFor(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Each attempt reopens the stream, because the earlier decode has read it through.
        while (true) {
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap == null) {
                    throw new IOException("Cannot decode " + uri);
                }
                return new Result(bitmap, sampleSize);
            } catch (OutOfMemoryError e) {
                // Each OutOfMemoryError doubles the sample size and decodes again; once the size
                // has reached 512 the error is rethrown.
                if (sampleSize >= 512) {
                    throw e;
                }
                sampleSize *= 2;
            } finally {
                // Runs on every exit: success, the null-bitmap failure and each retry.
                in.close();
            }
        }
    }

    /**
     * Cuts the crop window out of the image at uri. Only the window's bounding box is decoded,
     * sampled down for reqWidth x reqHeight when those are set; the result is then rotated by
     * degreesRotated and flipped. orgWidth and orgHeight are the full image's size.
     */
    public static Result cropFromUri(Context context, Uri uri, float[] points, int degreesRotated, int orgWidth, int orgHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight, boolean flipHorizontally, boolean flipVertically) throws IOException {
        // The window's bounding box in full-image pixels; only this part is ever decoded.
        Rect rect = rectFromPoints(points, orgWidth, orgHeight, fixAspectRatio, aspectRatioX, aspectRatioY);
        // With no requested size, the region is decoded at full resolution.
        int sampleSize = reqWidth > 0 && reqHeight > 0 ? sampleSizeFor(rect.width(), rect.height(), reqWidth, reqHeight) : 1;
        Bitmap region = null;
        while (region == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // A new decoder for each attempt, since each attempt opens a new stream; the
                // decoder is released right after the region is read.
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
                try {
                    region = decoder.decodeRegion(rect, options);
                } finally {
                    decoder.recycle();
                }
            } catch (OutOfMemoryError e) {
                if (sampleSize >= 512) {
                    throw e;
                }
                sampleSize *= 2;
                // Tries again at the doubled sample size; the finally block still closes this
                // stream first.
                continue;
            } finally {
                in.close();
            }
            // A null region without an error is final and is not retried.
            if (region == null) {
                throw new IOException("Cannot decode the crop region of " + uri);
            }
        }
        // The points, moved into the decoded region and scaled by the sampling.
        float[] regionPoints = new float[points.length];
        for (int i = 0; i < points.length; i += 2) {
            // Example: point (1200, 800), with the box at (1000, 600) and sample size 2, becomes
            // (100, 100) in the region.
            regionPoints[i] = (points[i] - rect.left) / sampleSize;
            regionPoints[i + 1] = (points[i + 1] - rect.top) / sampleSize;
        }
        // The scale is 1 because the region is already sampled down.
        Bitmap result = cropAndTransform(region, regionPoints, degreesRotated, fixAspectRatio, aspectRatioX, aspectRatioY, 1f, flipHorizontally, flipVertically);
        // The region is only an intermediate and is freed unless it was itself returned.
        if (result != region) {
            region.recycle();
        }
        return new Result(result, sampleSize);
    }

    /**
     * Cuts the crop window out of a bitmap in memory, rotated and flipped. When memory runs out it
     * retries at half the scale, down to an eighth; sampleSize tells the scale used.
     */
    public static Result cropFromBitmap(Bitmap bitmap, float[] points, int degreesRotated, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
        int sampleSize = 1;
        while (true) {
            try {
                Bitmap result = cropAndTransform(bitmap, points, degreesRotated, fixAspectRatio, aspectRatioX, aspectRatioY, 1f / sampleSize, flipHorizontally, flipVertically);
                return new Result(result, sampleSize);
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError at sample size 8 is passed on instead of being tried at 16.
                if (sampleSize >= 8) {
                    throw e;
                }
                sampleSize *= 2;
            }
        }
    }

    /**
     * Resizes the cropped bitmap to reqWidth x reqHeight as options says: RESIZE_EXACT to that
     * size, RESIZE_FIT to fit inside it, RESIZE_INSIDE only when larger. Anything else, or no
     * requested size, keeps the bitmap.
     */
    public static Bitmap resizeOutput(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        // A null bitmap, or a size of zero or less, returns the input as it is, so no resizing is
        // the default.
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        Bitmap resized = null;
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            resized = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        } else if (options == CropImageView.RequestSizeOptions.RESIZE_FIT || options == CropImageView.RequestSizeOptions.RESIZE_INSIDE) {
            // The factor by which the bitmap exceeds the box on its tighter side; dividing both
            // sides by it keeps the proportions. Example: 2000 x 1000 into 500 x 500 gives 4, so
            // the result is 500 x 250.
            float scale = Math.max(bitmap.getWidth() / (float) reqWidth, bitmap.getHeight() / (float) reqHeight);
            // RESIZE_INSIDE acts only when the scale is over 1, so it only shrinks; RESIZE_FIT
            // also enlarges a smaller bitmap.
            if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT) {
                // Math.max keeps a very thin bitmap at least 1 pixel on each side.
                resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / scale)), Math.max(1, (int) (bitmap.getHeight() / scale)), true);
            }
        }
        if (resized == null) {
            return bitmap;
        }
        // The input is recycled once it is replaced, so callers must use only the returned bitmap.
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }

    /** Writes the bitmap to uri in the given format and quality. */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws IOException {
        // openOutputStream may return null, which is turned into an IOException below.
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot write to " + uri);
        }
        try {
            bitmap.compress(format, quality, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
    }

    /**
     * The power-of-two sample size that keeps width x height at least reqWidth x reqHeight on one
     * side, and no side over MAX_SIDE.
     */
    public static int sampleSizeFor(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while both halves still exceed the request, so both sides stay above it.
            // Example: 4000 x 3000 for 1000 x 1000 stops at 2, since 3000 / 2 / 2 = 750 is not
            // over 1000.
            while (height / 2 / sampleSize > reqHeight && width / 2 / sampleSize > reqWidth) {
                sampleSize *= 2;
            }
        }
        // Then a cap that applies whatever the request: 10000 x 100 needs 4, because 10000 / 2 =
        // 5000 is still over 4096.
        while (width / sampleSize > MAX_SIDE || height / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The crop window: the points' bounding box inside the image, made square when the ratio is
     * fixed at 1:1.
     */
    public static Rect rectFromPoints(float[] points, int imageWidth, int imageHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        // Starting from the extreme floats lets the first point set all four edges.
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (int i = 0; i < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        // Clamped to the image and rounded to whole pixels; points outside the image only shrink
        // the box.
        Rect rect = new Rect(Math.round(Math.max(0, left)), Math.round(Math.max(0, top)), Math.round(Math.min(imageWidth, right)), Math.round(Math.min(imageHeight, bottom)));
        // A window lying wholly outside the image leaves an empty or inverted rect.
        if (rect.width() <= 0 || rect.height() <= 0) {
            throw new IllegalArgumentException("The crop window lies outside the image");
        }
        if (fixAspectRatio) {
            fixRectForAspectRatio(rect, aspectRatioX, aspectRatioY);
        }
        return rect;
    }

    /** Makes a 1:1 rect square by cutting its longer side. */
    public static void fixRectForAspectRatio(Rect rect, int aspectRatioX, int aspectRatioY) {
        // Other ratios pass through untouched. Example: a 300 x 200 rect loses 100 from its right
        // edge and becomes 200 x 200; the top-left corner never moves.
        if (aspectRatioX == aspectRatioY && rect.width() != rect.height()) {
            if (rect.height() > rect.width()) {
                rect.bottom -= rect.height() - rect.width();
            } else {
                rect.right -= rect.width() - rect.height();
            }
        }
    }

    /**
     * Cuts the points' bounding box out of the bitmap, scaled, rotated and flipped. For an angle
     * that is not a multiple of 90 the rotated box is cut down once more to the crop window.
     */
    public static Bitmap cropAndTransform(Bitmap bitmap, float[] points, int degreesRotated, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, float scale, boolean flipHorizontally, boolean flipVertically) {
        // The box is found in this bitmap's own pixels, before any scaling.
        Rect rect = rectFromPoints(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio, aspectRatioX, aspectRatioY);
        Matrix matrix = new Matrix();
        // Rotation comes first, then the scale, where a negative factor mirrors that axis;
        // createBitmap applies this matrix to the cut-out part only.
        matrix.setRotate(degreesRotated, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postScale(flipHorizontally ? -scale : scale, flipVertically ? -scale : scale);
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        // createBitmap can return the source itself when nothing changes; the copy keeps the
        // result a separate bitmap, so callers may recycle the source.
        if (result == bitmap) {
            result = bitmap.copy(bitmap.getConfig(), false);
        }
        // Example: at 45 degrees the rotated box has blank corners, so the window inside it is cut
        // out next.
        if (degreesRotated % 90 != 0) {
            result = cropForRotatedImage(result, points, rect, degreesRotated, fixAspectRatio, aspectRatioX, aspectRatioY);
        }
        return result;
    }

    /**
     * After a rotation by an angle that is not a multiple of 90, the bitmap holds the rotated
     * bounding box; this cuts the crop window itself out of it, using the corner that touches the
     * box's left (or right) side.
     */
    public static Bitmap cropForRotatedImage(Bitmap bitmap, float[] points, Rect rect, int degreesRotated, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        double rads = Math.toRadians(degreesRotated);
        // The side of the unrotated box that the wanted corner touches depends on the quadrant the
        // angle falls in.
        int compareTo = degreesRotated < 90 || (degreesRotated > 180 && degreesRotated < 270) ? rect.left : rect.right;
        int adjLeft = 0;
        int adjTop = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < points.length; i += 2) {
            // A 1-pixel tolerance absorbs the rounding in rectFromPoints; the first matching point
            // is used.
            if (points[i] >= compareTo - 1 && points[i] <= compareTo + 1) {
                // The window's offset and size inside the rotated box come from that corner's
                // distances to the box's top and bottom and from the angle's sine and cosine.
                adjLeft = (int) Math.abs(Math.sin(rads) * (rect.bottom - points[i + 1]));
                adjTop = (int) Math.abs(Math.cos(rads) * (points[i + 1] - rect.top));
                width = (int) Math.abs((points[i + 1] - rect.top) / Math.sin(rads));
                height = (int) Math.abs((rect.bottom - points[i + 1]) / Math.cos(rads));
                break;
            }
        }
        // The window is clipped to the bitmap.
        Rect window = new Rect(adjLeft, adjTop, Math.min(bitmap.getWidth(), adjLeft + width), Math.min(bitmap.getHeight(), adjTop + height));
        // When no corner matched, width and height stay 0 and the bitmap is returned as it is.
        if (window.width() <= 0 || window.height() <= 0) {
            return bitmap;
        }
        if (fixAspectRatio) {
            fixRectForAspectRatio(window, aspectRatioX, aspectRatioY);
        }
        // The input is recycled once a new bitmap replaces it.
        Bitmap result = Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** A decoded or cropped bitmap and the sample size it was made with. */
    public static class Result {
        public final Bitmap bitmap;
        public final int sampleSize;

        public Result(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /** A bitmap with the rotation, in degrees, it is to be shown at. */
    public static class Oriented {
        public final Bitmap bitmap;
        public final int degrees;

        public Oriented(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }
}
