/*
 * Shows one bitmap sticker that the user can move, pinch-scale, rotate, flip and delete, with an
 * optional hue shift, fill colour or gradient, and an outline. All geometry lives in the matrix
 * inherited from HandlesView. onDraw sets that matrix on the canvas so drawing happens in the
 * sticker's own pixel space, and caches its inverse so onTouchEvent can map touches back into that
 * space for hit tests. Touch handling changes the matrix through postScale, postRotate and
 * postTranslate, then invalidates. It reaches the owning EditActivity through the listener so only
 * one sticker stays selected. Pixels flow from the sticker or colour bitmap through the GPU hue
 * filter into renderedBitmap, then to onDraw; outline edits only set borderDirty, and the next
 * draw rebuilds the edge layer.
 */
package app.photo.editor.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.util.Helpers;
import app.text.style.TextStyle;
import app.ui.mask.handles.HandlesView;
import ui.picker.gradient.GradientItem;
import app.ui.util.UiUtils;

import com.velvavo.sax.pic.R;
import com.common.TPView.EditActivity;
import com.common.TPView.EditActivity.EditActivityListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

/**
 * matrix, iconRadius, borderPaint, initBorderPaint and drawHandles are used here but declared in
 * HandlesView.
 */
@SuppressLint("WrongConstant")
public class StickerView extends HandlesView {
    public boolean isFlipHit;
    public boolean isDeleteHit;
    public boolean isRotateHit;
    /**
     * Optional source for the hue filter; when set it is filtered instead of the sticker, and a
     * flip mirrors it together with the sticker.
     */
    public Bitmap colorBitmap;
    public EditModeListener editModeListener;
    /**
     * Width divided by 1000 in integer arithmetic, so it is 0 for any sticker narrower than 1000
     * pixels; it only feeds the starting border width.
     */
    public int sizeUnit;
    /**
     * Paint alpha from 0 (invisible) to 255 (opaque); at 0 the handles are not drawn.
     */
    public int bitmapAlpha;
    /**
     * Set whenever the outline colour, width or source bitmap changes; onDraw clears it when it
     * rebuilds the edge layer.
     */
    public boolean borderDirty;
    public int borderColor;
    /**
     * Zero means no fill; any other value is painted over the sticker through gradientPaint when
     * no gradient is set.
     */
    public Integer colorFill;
    /**
     * Four [x, y] pairs in sticker space, rewritten on every draw by updateCorners and read by
     * drawGuides.
     */
    public float[][] cornerPoints;
    public Paint guidePaint;
    public Path verticalPath;
    public Path horizontalPath;
    /**
     * Degrees; the default of 90 gives a top-to-bottom gradient.
     */
    public float gradientAngle;
    public GradientItem gradient;
    public Paint gradientPaint;
    public float hue;
    /**
     * Refreshed on every onDraw; ACTION_DOWN maps through the value from the last draw.
     */
    public Matrix inverseMatrix;
    public boolean isScaling;
    /**
     * True when the down touch landed in the inner part of the bounds, which makes later moves
     * drag the sticker.
     */
    public boolean inBody;
    /**
     * Id of the pointer that started the gesture, or -1 between gestures; dragging follows only
     * this finger.
     */
    public int pointerId;
    /**
     * Screen position of the bounds centre at the last down event; pinch scaling is centred on it.
     */
    public float pivotX;
    public float pivotY;
    public boolean isSnapped;
    public Paint bitmapPaint;
    public Paint overlayPaint;
    /**
     * Cached outline positions in sticker pixels; emptied when the sticker bitmap changes so
     * drawEdges scans again.
     */
    public List<EdgePixel> edgePixels;
    public PointF lastTouch;
    /**
     * Scratch pair reused across coordinate spaces: ACTION_DOWN first puts the touch in sticker
     * space here, then the sticker centre in screen space, and ACTION_MOVE keeps using that screen
     * centre as the rotation pivot.
     */
    public float[] mappedPoint;
    /**
     * Negated angleBetween value of the last applied finger position around the centre, in whole
     * degrees.
     */
    public float rotation;
    public float stickerHeight;
    public float stickerWidth;
    /**
     * Scratch buffer for Matrix.getValues, shared by getScale and the rotate branch.
     */
    public float[] matrixValues;
    public boolean isSelected;
    public PointF previousTouch;
    public Bitmap sticker;
    /**
     * What onDraw paints: the hue-filtered result, or the unfiltered sticker until a filter run
     * and again after setBitmapSticker.
     */
    public Bitmap renderedBitmap;
    public Context context;
    public ScaleGestureDetector scaleDetector;
    public GPUImage imageProcessor;
    public GPUImageHueFilter hueFilter;
    /**
     * Sticker rectangle in its own pixel space, starting at the origin with the original bitmap
     * size; hit tests, the selection frame, handles and guides all use it.
     */
    public RectF bounds;
    public final Paint edgePaint;
    /**
     * Diameter of each round outline dot, in sticker pixels.
     */
    public float borderWidth;
    /**
     * Off-screen layer the size of the original sticker that holds the outline; edgeCanvas draws
     * into it.
     */
    public Bitmap edgeBitmap;
    public Canvas edgeCanvas;
    /**
     * DST_OUT removes destination pixels wherever the source is opaque.
     */
    public final Paint clearPaint;

    public interface EditModeListener {
    }

    /**
     * The view starts unselected, unsnapped and fully opaque, with no fill, gradient, hue or
     * outline.
     */
    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        this.sizeUnit = 0;
        this.isSnapped = false;
        this.bitmapAlpha = 255;
        this.borderDirty = false;
        this.borderColor = 0;
        this.colorFill = 0;
        this.cornerPoints = (float[][]) Array.newInstance(float.class, 4, 2);
        this.guidePaint = new Paint();
        this.bitmapPaint = new Paint();
        this.verticalPath = new Path();
        this.horizontalPath = new Path();
        this.gradientAngle = 90.0f;
        this.gradient = null;
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.hue = 0.0f;
        this.overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inverseMatrix = new Matrix();
        this.isScaling = false;
        this.inBody = false;
        this.isRotateHit = false;
        this.isFlipHit = false;
        this.isDeleteHit = false;
        this.lastTouch = new PointF();
        this.pointerId = -1;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.edgePixels = new ArrayList<>();
        this.mappedPoint = new float[2];
        this.rotation = 0.0f;
        this.stickerHeight = 0.0f;
        this.stickerWidth = 0.0f;
        this.matrixValues = new float[9];
        this.isSelected = false;
        this.previousTouch = new PointF();
        this.sticker = bitmap;
        this.renderedBitmap = Bitmap.createBitmap(bitmap);
        this.context = context;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.imageProcessor = new GPUImage(context);
        this.hueFilter = new GPUImageHueFilter();
        this.overlayPaint.setColor(Color.WHITE);
        this.overlayPaint.setFilterBitmap(true);
        this.guidePaint.setColor(Color.RED);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(UiUtils.dpToPx(this.context, 0.5f));
        this.stickerWidth = this.sticker.getWidth();
        this.stickerHeight = this.sticker.getHeight();
        this.bounds = new RectF(0.0f, 0.0f, this.stickerWidth, this.stickerHeight);
        // With a software layer, the blend modes act on this view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // SRC_IN keeps the fill or gradient only where the sticker already put pixels, so the tint
        // takes the sticker's shape and alpha.
        this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.edgePaint = new Paint();
        this.edgePaint.setAntiAlias(true);
        this.edgePaint.setStyle(Paint.Style.FILL);
        this.edgePaint.setStrokeCap(Paint.Cap.ROUND);
        this.sizeUnit = bitmap.getWidth() / 1000;
        // Integer division throughout: a 2000-pixel-wide sticker gives sizeUnit 2 and (2 + 66) / 2
        // = 34, while a 600-pixel one gives (0 + 20) / 2 = 10.
        this.borderWidth = (this.sizeUnit + (bitmap.getWidth() / 30)) / 2;
        this.edgeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        this.edgeCanvas = new Canvas(this.edgeBitmap);
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * Returns the current source bitmap, which after a flip is the mirrored one, not the filtered
     * renderedBitmap.
     */
    public Bitmap getStickerBitmap() {
        return this.sticker;
    }

    public void setTextData(TextStyle textData) {
    }

    /**
     * onTouchEvent casts this listener to EditActivityListener and reads its activity, so the
     * listener must be of that type and set before the first touch.
     */
    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    // Applies the hue filter to the colour bitmap (or the sticker) in an off-screen GL buffer.
    public void updateColoredBitmap() {
        GPUImage gpuImageProcessor = this.imageProcessor;
        Bitmap bm = this.colorBitmap;
        if (bm == null) {
            bm = this.sticker;
        }
        gpuImageProcessor.setImage(bm);
        // The hue is truncated to a whole number and read as a percentage of a full turn: 25 gives
        // 360 * 25 / 100 = 90 degrees.
        this.hueFilter.setHue(360.0f * (int) this.hue / 100.0f + 0.0f);
        gpuImageProcessor.setFilter(this.hueFilter);
        // Renders off-screen in a PixelBuffer owned by this thread, then reinstalls the filter and
        // the input bitmap on the processor's main renderer.
        Bitmap result = gpuImageProcessor.getBitmapWithFilterApplied();
        // The setters invalidate after this call, so onDraw picks up the new bitmap on the next
        // frame.
        this.renderedBitmap = result;
    }

    /**
     * For a uniform scale s and rotation θ, MSCALE_X and MSKEW_Y are s·cos θ and s·sin θ, so their
     * hypotenuse is s at any angle. For example, scale 2 rotated 90 degrees gives values 0 and 2,
     * hence 2.
     */
    public float getScale() {
        this.matrix.getValues(this.matrixValues);
        float[] fArr = this.matrixValues;
        return (float) Math.sqrt((fArr[0] * fArr[0]) + (fArr[3] * fArr[3]));
    }

    /**
     * Truncates the stored hue to a whole number.
     */
    public int getHueValues() {
        return (int) this.hue;
    }

    public int getBitmapAlpha() {
        return this.bitmapAlpha;
    }

    /**
     * Draws the sticker with its fill or gradient, then the outline layer, guides while snapped,
     * and the selection frame and handles while selected. Any exception during drawing is caught
     * and reported through the memory error dialog instead of crashing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        LinearGradient linearGradient;
        try {
            // Everything below is drawn in sticker coordinates; the inverse is cached here for
            // touch mapping.
            canvas.setMatrix(this.matrix);
            this.matrix.invert(this.inverseMatrix);
            this.bitmapPaint.setAntiAlias(true);
            this.bitmapPaint.setFilterBitmap(true);
            this.bitmapPaint.setAlpha(this.bitmapAlpha);
            // A gradient takes precedence; colorFill is only painted when no gradient is set.
            if (this.gradient == null) {
                if (this.colorFill.intValue() == 0) {
                    canvas.drawBitmap(this.renderedBitmap, 0.0f, 0.0f, this.bitmapPaint);
                } else {
                    RectF rectF2 = new RectF(0.0f, 0.0f, this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
                    canvas.drawBitmap(this.renderedBitmap, 0.0f, 0.0f, this.bitmapPaint);
                    this.gradientPaint.setShader(null);
                    this.gradientPaint.setColor(this.colorFill.intValue());
                    canvas.drawRect(rectF2, this.gradientPaint);
                }
            } else {
                RectF rectF3 = new RectF(0.0f, 0.0f, this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
                // The gradient runs from the origin along gradientAngle for a length equal to the
                // sticker height. At 90 degrees and height 400 it ends near (0, 400), so the
                // colours change top to bottom, and MIRROR repeats them back and forth beyond that
                // length.
                double radians = Math.toRadians(this.gradientAngle);
                double cos = Math.cos(radians);
                double height = rectF3.height();
                float f = (float) (cos * height);
                double sin = Math.sin(radians);
                double height2 = rectF3.height();
                float f2 = (float) (sin * height2);
                GradientItem gradientItem = this.gradient;
                linearGradient = new LinearGradient(0.0f, 0.0f, f, f2, gradientItem.type, gradientItem.value, Shader.TileMode.MIRROR);
                this.gradientPaint.setShader(linearGradient);
                canvas.drawBitmap(this.renderedBitmap, 0.0f, 0.0f, this.bitmapPaint);
                canvas.drawRect(rectF3, this.gradientPaint);
            }
            // The edge bitmap is regenerated only after a colour, size or bitmap change, and only
            // for a non-zero colour. Otherwise the cached bitmap is drawn every frame, and after
            // colour 0 it stays cleared.
            if (this.borderColor != 0 && this.borderDirty) {
                this.borderDirty = false;
                drawEdges(this.edgeCanvas);
            }
            canvas.drawBitmap(this.edgeBitmap, 0.0f, 0.0f, this.overlayPaint);
            // Recomputed each frame from bounds so drawGuides uses current midpoints.
            updateCorners();
            if (this.isSnapped) {
                drawGuides(canvas);
            }
            if (this.isSelected) {
                if (this.borderPaint == null) {
                    initBorderPaint();
                }
                // Dividing by the scale keeps the frame about 2 dp wide on screen: at scale 2 it
                // is 1 dp in sticker units, which the matrix doubles back.
                this.borderPaint.setStrokeWidth(UiUtils.dpToPx(this.context, 2.0f) / getScale());
                this.borderPaint.setColor(Color.WHITE);
                canvas.drawRect(this.bounds, this.borderPaint);
            }
            // Handles stay hidden for a fully transparent sticker even while it is selected.
            if (this.isSelected && this.bitmapAlpha > 0) {
                drawHandles(canvas, this.bounds, this.matrix);
            }
        } catch (Exception unused) {
            StringBuilder sb = new StringBuilder();
            sb.append("Catch");
            Log.i("TagCommon", sb.toString());
            UiUtils.showErrorDialog(getContext(), getResources().getString(R.string.error_memory), null);
        }
    }

    // Draws the horizontal and vertical centre lines shown while the rotation is snapped.
    public final void drawGuides(Canvas canvas) {
        // applyDimension with unit 1 (dip) and value 0 returns 0, so the lines are not inset and
        // span the full width and height.
        float applyDimension = TypedValue.applyDimension(1, 0.0f, getResources().getDisplayMetrics());
        this.guidePaint.setStrokeWidth(UiUtils.dpToPx(this.context, 2.0f) / getScale());
        this.horizontalPath.reset();
        this.verticalPath.reset();
        Path path = this.horizontalPath;
        float[][] fArr = this.cornerPoints;
        // The horizontal line joins the left and right midpoints and the vertical line joins the
        // top and bottom ones; both are in sticker space, so they turn with the sticker.
        path.moveTo(fArr[3][0] + applyDimension, fArr[3][1]);
        Path path2 = this.horizontalPath;
        float[][] fArr2 = this.cornerPoints;
        path2.lineTo(fArr2[1][0] - applyDimension, fArr2[1][1]);
        Path path3 = this.verticalPath;
        float[][] fArr3 = this.cornerPoints;
        path3.moveTo(fArr3[0][0], fArr3[0][1] + applyDimension);
        Path path4 = this.verticalPath;
        float[][] fArr4 = this.cornerPoints;
        path4.lineTo(fArr4[2][0], fArr4[2][1] - applyDimension);
        canvas.drawPath(this.horizontalPath, this.guidePaint);
        canvas.drawPath(this.verticalPath, this.guidePaint);
    }

    /**
     * A down event picks the gesture mode from where the touch lands in sticker space:
     * rotate-scale handle, flip, delete or body drag. Move events apply that mode to the matrix,
     * and up refreshes the activity's sticker panel. It returns false only for a down outside the
     * body and handles, so under Android touch dispatch the rest of that gesture skips this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so a pinch scales through ScaleListener alongside
        // the branches below.
        this.scaleDetector.onTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        // Other actions, such as an extra finger going down, only invalidate.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            this.inBody = false;
            this.isRotateHit = false;
            float[] fArr = this.mappedPoint;
            fArr[0] = x;
            fArr[1] = y;
            RectF rectF = this.bounds;
            // In sticker pixels the bounds and handle positions stay fixed whatever the rotation
            // or zoom.
            this.inverseMatrix.mapPoints(fArr, fArr);
            float[] fArr2 = this.mappedPoint;
            float f = fArr2[0];
            float f2 = fArr2[1];
            // The body leaves out a margin of a tenth on each side: for 500 by 300 bounds it is x
            // between 50 and 450 and y between 30 and 270.
            float width = rectF.width() / 10.0f;
            float height = rectF.height() / 10.0f;
            this.inBody = f > rectF.left + width && f < rectF.right - width && f2 > rectF.top + height && f2 < rectF.bottom - height;
            // Corner handles are hit when the touch lies within the icon radius, scaled to sticker space.
            float[] fArr3 = this.mappedPoint;
            // Rotate-scale handle: bottom-right corner.
            float f3 = fArr3[0] - rectF.right;
            float f4 = fArr3[1] - rectF.bottom;
            int i = this.iconRadius;
            float scale = getScale();
            // Example: iconRadius 40 at scale 2 gives a squared limit of 1600 / 4 = 400, a radius
            // of 20 sticker pixels, which is 40 screen pixels.
            if ((f4 * f4) + (f3 * f3) < (i * i) / (getScale() * scale)) {
                this.isRotateHit = true;
            } else {
                this.isSelected = false;
                this.isRotateHit = false;
            }
            float[] fArr4 = this.mappedPoint;
            // Flip handle: top-right corner.
            float f7 = fArr4[0] - rectF.right;
            float f8 = fArr4[1] - rectF.top;
            int i2 = this.iconRadius;
            float scale2 = getScale();
            if ((f8 * f8) + (f7 * f7) < (i2 * i2) / (getScale() * scale2)) {
                this.isFlipHit = true;
            } else {
                this.isSelected = false;
                this.isFlipHit = false;
            }
            float[] fArr5 = this.mappedPoint;
            // Delete handle: bottom-left corner.
            float f11 = fArr5[0] - rectF.left;
            float f12 = fArr5[1] - rectF.bottom;
            int i3 = this.iconRadius;
            float scale3 = getScale();
            if ((f12 * f12) + (f11 * f11) < (i3 * i3) / (getScale() * scale3)) {
                this.isDeleteHit = true;
            } else {
                this.isSelected = false;
                this.isDeleteHit = false;
            }
            // Delete passes the sticker to the activity's removal dialog and returns at once,
            // skipping pivot setup and the selection changes below.
            if (this.isDeleteHit) {
                ((EditActivityListener) this.editModeListener).activity.showDialogRemove(this);
                this.isSelected = true;
                return true;
            }
            if (this.isFlipHit) {
                // Mirrors about the vertical centre line into a new bitmap of the same size and
                // config; the same matrix then mirrors the colour bitmap, so both sources stay
                // aligned.
                Bitmap createBitmap = Bitmap.createBitmap(this.sticker.getWidth(), this.sticker.getHeight(), this.sticker.getConfig());
                Canvas canvas = new Canvas(createBitmap);
                Matrix matrix = new Matrix();
                matrix.postScale(-1.0f, 1.0f, createBitmap.getWidth() / 2, createBitmap.getHeight() / 2);
                canvas.setMatrix(matrix);
                canvas.drawBitmap(this.sticker, 0.0f, 0.0f, (Paint) null);
                this.sticker = createBitmap;
                // Outline positions no longer match the mirrored pixels, so the cache is emptied
                // and a rebuild is requested.
                this.edgePixels.clear();
                this.borderDirty = true;
                if (this.colorBitmap != null) {
                    canvas = new Canvas(createBitmap = Bitmap.createBitmap(this.colorBitmap.getWidth(), this.colorBitmap.getHeight(), this.colorBitmap.getConfig()));
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(this.colorBitmap, 0.0f, 0.0f, (Paint) null);
                    this.colorBitmap = Bitmap.createBitmap(createBitmap);
                }
                invalidate();
                // Rebuilds renderedBitmap from the mirrored source with the current hue.
                updateColoredBitmap();
            }
            // Also reached after a flip, so the flip touch records start points and can select
            // this sticker.
            this.lastTouch.set(x, y);
            this.previousTouch.set(x, y);
            float[] fArr6 = this.mappedPoint;
            // The bounds centre is mapped to screen space and stays in mappedPoint as the pivot
            // for rotation and scaling during this gesture.
            fArr6[0] = rectF.centerX();
            fArr6[1] = rectF.centerY();
            this.matrix.mapPoints(this.mappedPoint, fArr6);
            float[] fArr7 = this.mappedPoint;
            this.pivotX = fArr7[0];
            this.pivotY = fArr7[1];
            // Starting finger angle around the centre, negated. For a finger 10 right and 10 below
            // the centre, angleBetween gives 45, stored as -45.
            this.rotation = -angleBetween(x, y, fArr7[0], fArr7[1]);
            // Index 0 is the pointer that went down first.
            this.pointerId = ev.getPointerId(0);
            // Makes this the activity's only selected sticker and clears any selected text item,
            // so only one overlay shows its frame.
            if (this.inBody || this.isRotateHit || this.isDeleteHit || this.isFlipHit) {
                EditActivityListener editActivityListener = (EditActivityListener) this.editModeListener;
                StickerView stickerView = editActivityListener.activity.selectedStickerView;
                if (stickerView != null) {
                    stickerView.isSelected = false;
                    stickerView.invalidate();
                }
                EditActivity editActivity = editActivityListener.activity;
                editActivity.selectedStickerView = this;
                app.text.style.StickerView textStickerView = editActivity.selectedTextView;
                if (textStickerView != null) {
                    textStickerView.active = false;
                    textStickerView.invalidate();
                    editActivityListener.activity.selectedTextView = null;
                }
                this.isSelected = true;
            } else {
                this.isSelected = false;
                EditActivityListener editActivityListener2 = (EditActivityListener) this.editModeListener;
                StickerView stickerView2 = editActivityListener2.activity.selectedStickerView;
                if (stickerView2 != null) {
                    stickerView2.isSelected = false;
                    stickerView2.invalidate();
                    editActivityListener2.activity.selectedStickerView = null;
                }
                invalidate();
                // Returning false here makes this view ignore the rest of the gesture.
                return false;
            }
        } else if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                ((EditActivityListener) this.editModeListener).getClass();
                // The rotate handle drives both scale and rotation about the screen centre held in
                // mappedPoint.
                if (this.isRotateHit) {
                    float[] fArr8 = this.mappedPoint;
                    float dx = x - fArr8[0];
                    float dxSquared = (x - fArr8[0]) * dx;
                    float dy = y - fArr8[1];
                    float sqrt4 = (float) Math.sqrt(Helpers.lerp(y, fArr8[1], dy, dxSquared));
                    PointF pointF = this.previousTouch;
                    float previousX = pointF.x;
                    float[] fArr9 = this.mappedPoint;
                    float previousDx = previousX - fArr9[0];
                    float previousDxSquared = (previousX - fArr9[0]) * previousDx;
                    float previousY = pointF.y;
                    float previousDy = previousY - fArr9[1];
                    // The step factor is the square root of Helpers.lerp for the current touch
                    // over the same for the previous touch; previousTouch then advances, so
                    // factors compound step by step.
                    float sqrt5 = sqrt4 / ((float) Math.sqrt(Helpers.lerp(previousY, fArr9[1], previousDy, previousDxSquared)));
                    this.matrix.postScale(sqrt5, sqrt5, this.mappedPoint[0], this.mappedPoint[1]);
                    this.previousTouch.set(x, y);
                    float[] fArr10 = this.mappedPoint;
                    float angleBetween = -angleBetween(x, y, fArr10[0], fArr10[1]);
                    Matrix matrix2 = this.matrix;
                    float[] fArr11 = this.matrixValues;
                    matrix2.getValues(fArr11);
                    // MSKEW_X is −s·sin θ, so this is the matrix's current rotation negated, in
                    // whole degrees (57.29… is 180/π).
                    float round = Math.round(Math.atan2(fArr11[1], fArr11[0]) * 57.29577951308232);
                    // Snap the rotation to multiples of 90 degrees when close enough.
                    if ((round == 0.0f || round == 90.0f || round == 180.0f || round == -180.0f || round == -90.0f) && Math.abs(this.rotation - angleBetween) < 4.0f) {
                        // Already on a right angle, and the finger has turned less than 4 degrees
                        // since the last applied step: nothing rotates and rotation keeps its
                        // value, so the sticker holds until the turn reaches 4 degrees.
                        this.isSnapped = true;
                    } else {
                        // round − rotation + angleBetween is the negated angle the sticker would
                        // reach after this step; within 4 of 0, ±90 or ±180, the target is
                        // rewritten so it lands exactly there. For example, a sticker at 30
                        // degrees (round −30) with rotation −100 and angleBetween −158 gives −88,
                        // which is near −90. angleBetween becomes −160, so the step is 60 and the
                        // sticker reaches 90 instead of 88.
                        if (Math.abs((round - this.rotation) + angleBetween) < 4.0f) {
                            angleBetween = this.rotation - round;
                            this.isSnapped = true;
                        } else if (Math.abs(90.0f - ((round - this.rotation) + angleBetween)) < 4.0f) {
                            angleBetween = (this.rotation + 90.0f) - round;
                            this.isSnapped = true;
                        } else if (Math.abs(180.0f - ((round - this.rotation) + angleBetween)) < 4.0f) {
                            angleBetween = (this.rotation + 180.0f) - round;
                            this.isSnapped = true;
                        } else if (Math.abs(-180.0f - ((round - this.rotation) + angleBetween)) < 4.0f) {
                            angleBetween = (this.rotation - 180.0f) - round;
                            this.isSnapped = true;
                        } else if (Math.abs(-90.0f - ((round - this.rotation) + angleBetween)) < 4.0f) {
                            angleBetween = (this.rotation - 90.0f) - round;
                            this.isSnapped = true;
                        } else {
                            this.isSnapped = false;
                        }
                        float[] fArr12 = this.mappedPoint;
                        // Rotates by the difference between the stored and new negated angles;
                        // storing angleBetween makes the next move relative to this one.
                        this.matrix.postRotate(this.rotation - angleBetween, fArr12[0], fArr12[1]);
                        this.rotation = angleBetween;
                    }
                } else if (this.inBody) {
                    // Only the starting pointer drags; if it is gone the index is negative and the
                    // move is ignored.
                    int findPointerIndex = ev.findPointerIndex(this.pointerId);
                    if (findPointerIndex >= 0 && findPointerIndex < ev.getPointerCount()) {
                        float x2 = ev.getX(findPointerIndex);
                        float y2 = ev.getY(findPointerIndex);
                        // Translation is in screen pixels, applied after the current transform, so
                        // it does not depend on rotation or zoom.
                        this.matrix.postTranslate(x2 - this.lastTouch.x, y2 - this.lastTouch.y);
                        this.lastTouch.set(x2, y2);
                    }
                }
            }
        } else {
            // Lifting the finger highlights the sticker tool and, when a sticker is selected,
            // opens its panel and sets the opacity and hue seek bars to that sticker's values.
            EditActivityListener editActivityListener3 = (EditActivityListener) this.editModeListener;
            editActivityListener3.activity.resetLayoutBackgrounds();
            EditActivity editActivity2 = editActivityListener3.activity;
            editActivity2.addStickerButton.setBackgroundColor(editActivity2.getResources().getColor(R.color.selected_pressed));
            editActivityListener3.activity.subPanelLayout.setVisibility(VISIBLE);
            EditActivity editActivity3 = editActivityListener3.activity;
            if (editActivity3.selectedStickerView != null) {
                if (!editActivity3.isStickerPanelOpen) {
                    editActivity3.showStickerPanel();
                    editActivityListener3.activity.updateSubMenuVisibility();
                    editActivityListener3.activity.toggleSubOptionButton.setVisibility(VISIBLE);
                }
                editActivityListener3.activity.updateSubMenuVisibility();
                EditActivity editActivity4 = editActivityListener3.activity;
                editActivity4.animateSeekBar(editActivity4.stickerOpacitySeek, (int) UiUtils.toPercent(editActivity4.selectedStickerView.getBitmapAlpha(), 2.0f, 255.0f));
                editActivity4.animateSeekBar(editActivity4.hueStickerSeek, (int) UiUtils.toPercent(editActivity4.selectedStickerView.getHueValues(), 0.0f, 100.0f));
            }
            // Clears drag and snap state so the guides disappear on the invalidate below.
            this.inBody = false;
            this.pointerId = -1;
            this.isSnapped = false;
        }
        invalidate();
        return true;
    }

    // Midpoints of the four bound edges: top, right, bottom, left.
    public final void updateCorners() {
        this.cornerPoints[0][0] = this.bounds.centerX();
        this.cornerPoints[0][1] = this.bounds.top;
        this.cornerPoints[1][0] = this.bounds.right;
        this.cornerPoints[1][1] = this.bounds.centerY();
        this.cornerPoints[2][0] = this.bounds.centerX();
        this.cornerPoints[2][1] = this.bounds.bottom;
        this.cornerPoints[3][0] = this.bounds.left;
        this.cornerPoints[3][1] = this.bounds.centerY();
    }

    /**
     * Returns the direction from (x2, y2) to (x1, y1) in whole degrees, 0 to 359, clockwise on
     * screen from the positive x axis because y grows downward. A point 10 right and 10 below
     * gives 45, straight below gives 90, straight left gives 180, straight above gives 270, and
     * equal points give 0.
     */
    public static int angleBetween(float x1, float y1, float x2, float y2) {
        int atan;
        if (x1 >= x2 && y1 < y2) {
            double d = x1 - x2;
            double d2 = y2 - y1;
            atan = 270 + ((int) Math.toDegrees(Math.atan(d / d2)));
        } else if (x1 > x2 && y1 >= y2) {
            double d3 = y1 - y2;
            double d4 = x1 - x2;
            atan = (int) Math.toDegrees(Math.atan(d3 / d4));
        } else if (x1 <= x2 && y1 > y2) {
            double d5 = x2 - x1;
            double d6 = y1 - y2;
            atan = 90 + ((int) Math.toDegrees(Math.atan(d5 / d6)));
        } else if (!(x1 >= x2) && !(y1 > y2)) {
            double d7 = y2 - y1;
            double d8 = x2 - x1;
            atan = 180 + ((int) Math.toDegrees(Math.atan(d7 / d8)));
        } else {
            atan = 0;
        }
        return atan;
    }

    /**
     * Expects 0 to 255, as for Paint.setAlpha; this only triggers a redraw, with no bitmap work.
     */
    public void setBitmapAlpha(int alpha) {
        this.bitmapAlpha = alpha;
        invalidate();
    }

    /**
     * Clears any gradient, because onDraw lets a gradient win over the fill colour; a value of 0
     * turns the fill off.
     */
    public void setColorFill(int color) {
        this.colorFill = Integer.valueOf(color);
        this.gradient = null;
        invalidate();
    }

    /**
     * colorFill is left unchanged and shows again if the gradient is later set to null.
     */
    public void setGradientModel(GradientItem gradientItem) {
        this.gradient = gradientItem;
        invalidate();
    }

    /**
     * Runs the GPU filter on the calling thread before requesting the redraw.
     */
    public void setHue(int value) {
        this.hue = value;
        updateColoredBitmap();
        invalidate();
    }

    /**
     * renderedBitmap restarts from the new sticker without hue, and the edge cache is emptied so
     * the next draw rescans the outline.
     */
    public void setBitmapSticker(Bitmap stickerBitmap) {
        this.sticker = stickerBitmap;
        this.renderedBitmap = Bitmap.createBitmap(this.sticker);
        this.edgePixels.clear();
        this.borderDirty = true;
        invalidate();
    }

    /**
     * Stores the given object itself, so later changes the caller makes to it also move the
     * sticker.
     */
    public void setCanvasMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * postConcat applies the given transform after the current one, that is, in screen space.
     */
    public void setMatrixOffRoot(Matrix matrix) {
        this.matrix.postConcat(matrix);
        invalidate();
    }

    /**
     * While set, hue changes and flips act on this bitmap instead of the sticker.
     */
    public void setBitmapColor(Bitmap colorBitmap) {
        this.colorBitmap = colorBitmap;
        updateColoredBitmap();
        invalidate();
    }

    public Matrix getCanvasMatrix() {
        return this.matrix;
    }

    public int getColorFill() {
        return this.colorFill.intValue();
    }

    public EditModeListener getEditModeListener() {
        return this.editModeListener;
    }

    /**
     * The edge layer is cleared at once, but the position cache is kept because only the colour
     * changes; onDraw repaints the cached positions.
     */
    public void setColorBorder(int i) {
        this.edgeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.borderColor = i;
        this.borderDirty = true;
    }

    // Draws the sticker outline: opaque pixels next to a transparent one, cached after the first pass.
    public final void drawEdges(Canvas canvas) {
        // Clearing first stops dots from an earlier colour or width from remaining.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Edge positions are found once per sticker bitmap and cached. Later passes only redraw
        // them with the current colour and width.
        if (this.edgePixels.isEmpty()) {
            int width = this.sticker.getWidth();
            int height = this.sticker.getHeight();
            int i = width * height;
            int[] iArr = new int[i];
            this.sticker.getPixels(iArr, 0, width, 0, 0, width, height);
            this.edgePaint.setColor(this.borderColor);
            this.edgePaint.setStrokeWidth(this.borderWidth);
            for (int i2 = 0; i2 < i; i2++) {
                // A pixel counts as an edge when it is not exactly 0 and at least one of its four
                // neighbours is exactly 0. With width 100, index 250 is x 50, y 2, and its
                // neighbours are 249, 251, 150 and 350.
                if (iArr[i2] != 0) {
                    int i3 = i2 % width;
                    int i4 = i2 / width;
                    try {
                        // On the first or last row a neighbour index can fall outside the array;
                        // the exception is caught and that pixel is skipped.
                        if (iArr[i2 + 1] == 0 || iArr[i2 - 1] == 0 || iArr[i2 + width] == 0 || iArr[i2 - width] == 0) {
                            // drawPoint uses the stroke width and round cap, so each edge pixel
                            // gets a disc borderWidth across.
                            canvas.drawPoint(i3, i4, this.edgePaint);
                            this.edgePixels.add(new EdgePixel(i3, i4));
                        }
                    } catch (Exception unused) {
                    }
                }
            }
        } else {
            this.edgePaint.setColor(this.borderColor);
            this.edgePaint.setStrokeWidth(this.borderWidth);
            for (int i5 = 0; i5 < this.edgePixels.size(); i5++) {
                try {
                    canvas.drawPoint(this.edgePixels.get(i5).pixelX, this.edgePixels.get(i5).pixelY, this.edgePaint);
                } catch (Exception unused2) {
                }
            }
        }
        // Drawing the sticker with DST_OUT erases the dots wherever the sticker is opaque, so only
        // the part of the outline outside its shape remains to be laid over the sticker in onDraw.
        canvas.drawBitmap(this.sticker, 0.0f, 0.0f, this.clearPaint);
    }

    /**
     * Only the dot size changes; the cached positions are reused on the next draw.
     */
    public void setSizeBorder(float size) {
        this.borderWidth = size;
        this.borderDirty = true;
    }

    /**
     * One outline position in sticker bitmap pixels.
     */
    public class EdgePixel {
        public int pixelX;
        public int pixelY;

        public EdgePixel(int i, int j) {
            this.pixelX = i;
            this.pixelY = j;
        }
    }

    /**
     * Applies each pinch step's factor about the centre recorded at the last down event, so the
     * factors compound; this runs for any touch, on a handle or not.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            StickerView.this.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), StickerView.this.pivotX, StickerView.this.pivotY);
            return true;
        }
    }
}
