/*
 * Keeps three linked spaces: the image's original pixels, the loaded bitmap's pixels (original
 * divided by sampleSize), and view pixels reached through imageMatrix. setLoadedImage,
 * setCropRect, setRotatedDegrees and onSizeChanged all call layoutImage, which rebuilds the matrix
 * and resets the crop window. Touches then change only window, in view pixels. getCropPoints maps
 * window back through the inverse matrix and multiplies by sampleSize, and saveCroppedImageAsync
 * hands those points to ImageCropTask.
 */
package com.velvavo.sax.pic.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.blender.crop.BitmapLoadTask;
import app.blender.crop.ImageCropTask;

/**
 * The crop screen's image with its crop window. setImageUriAsync loads the image with
 * BitmapLoadTask (a progress ring shows meanwhile); the image is drawn fitted to the view, turned
 * by its rotation. The crop window starts inset by a tenth of the image and is moved by dragging
 * inside it and resized by dragging its edges or corners, at a fixed aspect ratio when
 * fixAspectRatio is set. saveCroppedImageAsync cuts the window out with ImageCropTask.
 */
public class CropImageView extends FrameLayout {
    /**
     * The edge handles are single bits so a corner is two of them ORed, e.g. LEFT | TOP = 6; MOVE
     * is a value of its own.
     */
    public static final int HANDLE_NONE = 0;
    public static final int HANDLE_MOVE = 1;
    public static final int HANDLE_LEFT = 2;
    public static final int HANDLE_TOP = 4;
    public static final int HANDLE_RIGHT = 8;
    public static final int HANDLE_BOTTOM = 16;

    public BitmapLoadTask loadTask;
    public ImageCropTask cropTask;
    public OnSetImageUriCompleteListener loadListener;
    public OnCropImageCompleteListener cropListener;
    /** The EXIF rotation of the loaded image, in degrees. */
    public int initialRotation;
    public Bitmap bitmap;
    public int imageResource;
    public Uri imageUri;
    /**
     * How much the loaded bitmap was shrunk: original size = bitmap size × sampleSize.
     */
    public int sampleSize = 1;
    public int degreesRotated;
    /** The crop window asked for, in the image's original pixels; null for the default window. */
    public Rect cropRect;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean flipHorizontally;
    public boolean flipVertically;

    public final ProgressBar progressBar;
    /** Image pixels to view pixels: the rotation, then the fit into the view. */
    public final Matrix imageMatrix = new Matrix();
    /** Where the image shows in the view. */
    public final RectF imageBounds = new RectF();
    /** The crop window, in view pixels. */
    public final RectF window = new RectF();
    public final Paint dimPaint = new Paint();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24dp: how near an edge a touch must land to grab it, also the length of the corner marks.
     */
    public final float touchRadius;
    /**
     * 40dp: the smallest side the window can be dragged down to.
     */
    public final float minWindowSide;
    public int activeHandle = HANDLE_NONE;
    /**
     * The previous touch position, from which moves take their deltas.
     */
    public float lastX;
    public float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it on so the image and window are drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minWindowSide = 40 * density;
        dimPaint.setColor(Color.argb(170, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(5 * density);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Loads the image at uri in the background; the screen is told through loadListener. */
    public void setImageUriAsync(Uri uri) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Clearing the bitmap right away makes onDraw show nothing and onTouchEvent ignore touches
        // until a new image is set.
        bitmap = null;
        progressBar.setVisibility(VISIBLE);
        invalidate();
        loadTask = new BitmapLoadTask(this, uri);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Crops the window out of the image in the background and writes it to saveUri; the screen is
     * told through cropListener. A loaded image that was sampled down is cropped again from its
     * URI at full size. reqWidth and reqHeight apply unless options is NONE.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveFormat, int saveQuality, int reqWidth, int reqHeight, RequestSizeOptions options) {
        // With no image loaded this returns without starting a task or calling any listener.
        if (bitmap == null) {
            return;
        }
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        // 0 is passed as the output size when no resizing is asked for.
        int outputWidth = options != RequestSizeOptions.NONE ? reqWidth : 0;
        int outputHeight = options != RequestSizeOptions.NONE ? reqHeight : 0;
        // A shrunk bitmap would lose detail, so the crop is redone from the URI at the original
        // size; e.g. a 1000×750 bitmap with sampleSize 4 is cropped from a 4000×3000 source.
        if (imageUri != null && (sampleSize > 1 || options == RequestSizeOptions.SAMPLING)) {
            cropTask = new ImageCropTask(this, imageUri, getCropPoints(), degreesRotated, bitmap.getWidth() * sampleSize, bitmap.getHeight() * sampleSize, fixAspectRatio, aspectRatioX, aspectRatioY, outputWidth, outputHeight, flipHorizontally, flipVertically, options, saveUri, saveFormat, saveQuality);
        } else {
            cropTask = new ImageCropTask(this, bitmap, getCropPoints(), degreesRotated, fixAspectRatio, aspectRatioX, aspectRatioY, outputWidth, outputHeight, flipHorizontally, flipVertically, options, saveUri, saveFormat, saveQuality);
        }
        progressBar.setVisibility(VISIBLE);
        cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void setLoadedImage(Bitmap bitmap, int imageResource, Uri imageUri, int sampleSize, int degreesRotated) {
        this.bitmap = bitmap;
        this.imageResource = imageResource;
        this.imageUri = imageUri;
        this.sampleSize = sampleSize;
        this.degreesRotated = degreesRotated;
        // The window is laid out again from cropRect or the default, which drops any window the
        // user dragged.
        layoutImage();
    }

    /** Sets the crop window, in the image's original pixels. */
    public void setCropRect(Rect rect) {
        this.cropRect = rect;
        layoutImage();
    }

    public void setRotatedDegrees(int degrees) {
        // The remainder keeps the sign, so -90 stays -90; postRotate takes negative angles.
        this.degreesRotated = degrees % 360;
        layoutImage();
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    /** The crop window's bounding box in the image's original pixels. */
    public Rect getCropRect() {
        float[] points = getCropPoints();
        // The box starts at the first corner and grows to take in the rest; with no image all
        // eight values are 0 and the result is an empty rect at the origin.
        RectF box = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            box.union(points[i], points[i + 1]);
        }
        Rect rect = new Rect();
        // round moves each edge to its nearest whole pixel.
        box.round(rect);
        return rect;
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
        if (bitmap == null) {
            // With no image all eight values are zero.
            return new float[8];
        }
        // Before layout there is no window, so the asked-for rect or the whole image is given
        // directly; getWholeImageRect cannot be null here because the bitmap was checked above.
        if (window.isEmpty()) {
            Rect rect = cropRect != null ? cropRect : getWholeImageRect();
            return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        }
        float[] points = new float[]{window.left, window.top, window.right, window.top, window.right, window.bottom, window.left, window.bottom};
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        // The inverse takes view pixels back to bitmap pixels, undoing the fit and the rotation,
        // so the view's top-left corner may land on another corner of the image.
        inverse.mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            // Each coordinate is clamped to the bitmap and then scaled to original pixels; e.g. a
            // point at x = 250 in a bitmap with sampleSize 2 becomes 500.
            points[i] = Math.max(0, Math.min(bitmap.getWidth(), points[i])) * sampleSize;
            points[i + 1] = Math.max(0, Math.min(bitmap.getHeight(), points[i + 1])) * sampleSize;
        }
        return points;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the turned image into the view and puts the crop window on it: the asked-for cropRect,
     * or the image inset by a tenth on each side (the largest window of the fixed ratio inside it).
     */
    public void layoutImage() {
        // Clearing first makes getCropPoints and onTouchEvent treat the image as having no window
        // until one is laid out.
        window.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        imageMatrix.reset();
        // Rotating about the bitmap's centre can put the turned box at negative coordinates, which
        // the next translate moves back to the origin.
        imageMatrix.postRotate(degreesRotated, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(turned);
        // Half a touch radius is kept free around the image so handles on its edges can still be
        // grabbed.
        float margin = touchRadius / 2;
        // The largest scale at which the turned image fits; e.g. a 400×300 bitmap at 90° turns to
        // 300×400, and in a 1080×1920 view with a 36px margin the scale is min(1008/300, 1848/400)
        // = 3.36, giving 1008×1344.
        float scale = Math.min((getWidth() - 2 * margin) / turned.width(), (getHeight() - 2 * margin) / turned.height());
        imageMatrix.postTranslate(-turned.left, -turned.top);
        imageMatrix.postScale(scale, scale);
        // Centres the scaled image; with the numbers above, the offset is (36, 288).
        imageMatrix.postTranslate((getWidth() - turned.width() * scale) / 2, (getHeight() - turned.height() * scale) / 2);
        imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageBounds);
        if (cropRect != null) {
            // cropRect is in original pixels, so it is divided by sampleSize to reach bitmap
            // pixels before the matrix maps it into the view.
            window.set(cropRect.left / (float) sampleSize, cropRect.top / (float) sampleSize, cropRect.right / (float) sampleSize, cropRect.bottom / (float) sampleSize);
            imageMatrix.mapRect(window);
            window.intersect(imageBounds);
        } else {
            window.set(imageBounds);
            // E.g. a 1008×1344 image gives a window inset by 100.8 and 134.4, 806.4×1075.2.
            window.inset(imageBounds.width() / 10, imageBounds.height() / 10);
            if (fixAspectRatio) {
                float ratio = aspectRatioX / (float) aspectRatioY;
                // The widest window of the ratio that fits the inset area, centred in it; at 16:9
                // the 806.4×1075.2 area gives 806.4×453.6.
                float width = Math.min(window.width(), window.height() * ratio);
                float height = width / ratio;
                window.set(window.centerX() - width / 2, window.centerY() - height / 2, window.centerX() + width / 2, window.centerY() + height / 2);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A new Paint is made on every draw; filtering smooths the scaled bitmap.
        canvas.drawBitmap(bitmap, imageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (window.isEmpty()) {
            return;
        }
        // Dims the image outside the window.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, window.top, dimPaint);
        canvas.drawRect(imageBounds.left, window.bottom, imageBounds.right, imageBounds.bottom, dimPaint);
        canvas.drawRect(imageBounds.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, imageBounds.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
        // Short thick corner marks show where the window can be resized.
        float mark = touchRadius;
        // Each group of four values is a corner and the x and y directions pointing into the
        // window, so both marks run along the window's edges.
        float[] corners = {window.left, window.top, 1, 1, window.right, window.top, -1, 1, window.right, window.bottom, -1, -1, window.left, window.bottom, 1, -1};
        for (int i = 0; i < corners.length; i += 4) {
            canvas.drawLine(corners[i], corners[i + 1], corners[i] + corners[i + 2] * mark, corners[i + 1], handlePaint);
            canvas.drawLine(corners[i], corners[i + 1], corners[i], corners[i + 1] + corners[i + 3] * mark, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || window.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a touch on no handle leaves it to other views, and the rest
                // of that gesture is not delivered here.
                activeHandle = handleAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (activeHandle != HANDLE_NONE) {
                    // The parent may not take over the touch during the drag, so a scrolling
                    // parent does not steal it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return activeHandle != HANDLE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (activeHandle == HANDLE_MOVE) {
                    // A move uses the finger's change since the last event, while a resize puts
                    // the dragged edges at the finger itself.
                    moveWindow(event.getX() - lastX, event.getY() - lastY);
                } else if (activeHandle != HANDLE_NONE) {
                    resizeWindow(event.getX(), event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeHandle = HANDLE_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /** Which edges (HANDLE_LEFT | HANDLE_TOP ...) lie near the point, else HANDLE_MOVE inside it. */
    public int handleAt(float x, float y) {
        // The bands reach a touch radius beyond the window, so a touch just outside a corner still
        // grabs both of its edges.
        boolean inY = y > window.top - touchRadius && y < window.bottom + touchRadius;
        boolean inX = x > window.left - touchRadius && x < window.right + touchRadius;
        int handle = HANDLE_NONE;
        // Left is tested before right and top before bottom, so in a window narrower than two
        // touch radii the left or top edge wins.
        if (inY && Math.abs(x - window.left) < touchRadius) {
            handle |= HANDLE_LEFT;
        } else if (inY && Math.abs(x - window.right) < touchRadius) {
            handle |= HANDLE_RIGHT;
        }
        if (inX && Math.abs(y - window.top) < touchRadius) {
            handle |= HANDLE_TOP;
        } else if (inX && Math.abs(y - window.bottom) < touchRadius) {
            handle |= HANDLE_BOTTOM;
        }
        // The window moves only when the touch is inside it and away from every edge.
        if (handle == HANDLE_NONE && window.contains(x, y)) {
            handle = HANDLE_MOVE;
        }
        return handle;
    }

    /** Moves the window, kept on the image. */
    public void moveWindow(float dx, float dy) {
        // Each delta is clamped so the window stops at the image's edge; e.g. window.left 110 with
        // image left 100 turns dx = -30 into -10.
        dx = Math.max(imageBounds.left - window.left, Math.min(imageBounds.right - window.right, dx));
        dy = Math.max(imageBounds.top - window.top, Math.min(imageBounds.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    /**
     * Moves the dragged edges to the finger, kept on the image and no smaller than minWindowSide.
     * At a fixed ratio the opposite corner (or, for one edge, the opposite edge's middle) stays
     * put and the other side follows the dragged one.
     */
    public void resizeWindow(float x, float y) {
        if (!fixAspectRatio) {
            if ((activeHandle & HANDLE_LEFT) != 0) {
                // Each dragged edge stays on the image and at least minWindowSide from the
                // opposite edge.
                window.left = Math.max(imageBounds.left, Math.min(x, window.right - minWindowSide));
            }
            if ((activeHandle & HANDLE_RIGHT) != 0) {
                window.right = Math.min(imageBounds.right, Math.max(x, window.left + minWindowSide));
            }
            if ((activeHandle & HANDLE_TOP) != 0) {
                window.top = Math.max(imageBounds.top, Math.min(y, window.bottom - minWindowSide));
            }
            if ((activeHandle & HANDLE_BOTTOM) != 0) {
                window.bottom = Math.min(imageBounds.bottom, Math.max(y, window.top + minWindowSide));
            }
            return;
        }
        float ratio = aspectRatioX / (float) aspectRatioY;
        boolean left = (activeHandle & HANDLE_LEFT) != 0;
        boolean right = (activeHandle & HANDLE_RIGHT) != 0;
        boolean top = (activeHandle & HANDLE_TOP) != 0;
        boolean bottom = (activeHandle & HANDLE_BOTTOM) != 0;
        // The fixed point is the opposite side of each dragged axis, or the centre on an axis with
        // no dragged edge.
        float anchorX = left ? window.right : right ? window.left : window.centerX();
        float anchorY = top ? window.bottom : bottom ? window.top : window.centerY();
        // The width the finger asks for, and the room there is from the anchor.
        float width = left ? anchorX - x : right ? x - anchorX : ((top ? anchorY - y : y - anchorY) * ratio);
        // On an axis held at its centre, the room is twice the smaller distance to the image's
        // sides, so the window can grow both ways.
        float maxWidth = left ? anchorX - imageBounds.left : right ? imageBounds.right - anchorX : 2 * Math.min(anchorX - imageBounds.left, imageBounds.right - anchorX);
        float maxHeight = top ? anchorY - imageBounds.top : bottom ? imageBounds.bottom - anchorY : 2 * Math.min(anchorY - imageBounds.top, imageBounds.bottom - anchorY);
        // Both sides are at least minWindowSide: width ≥ minWindowSide and width / ratio ≥
        // minWindowSide.
        width = Math.max(width, Math.max(minWindowSide, minWindowSide * ratio));
        // The room limit is applied after the minimum, so where there is too little room the
        // window ends up smaller than minWindowSide but stays on the image.
        width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
        float height = width / ratio;
        float newLeft = left ? anchorX - width : right ? anchorX : anchorX - width / 2;
        float newTop = top ? anchorY - height : bottom ? anchorY : anchorY - height / 2;
        window.set(newLeft, newTop, newLeft + width, newTop + height);
    }

    /**
     * How the cropped image is resized to the requested output size.
     */
    public enum RequestSizeOptions {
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
        /**
         * The sample size given by the caller; CropImageActivity passes 1 with an error.
         */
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
