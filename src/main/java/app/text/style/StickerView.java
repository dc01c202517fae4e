/*
 * A text view that the user moves, scales and rotates through one transformation matrix, drawing a
 * translucent border, two corner handles and red centre guides while it is active. onTouchEvent
 * maps a first touch into content coordinates through inverseMatrix, which onDraw rebuilds from
 * matrix on every draw, and uses that hit test to choose between dragging the content and scaling
 * plus rotating it around its centre from the bottom-right handle, with snapping near multiples of
 * 90 degrees. Two-finger gestures go to the scale and gesture detectors, whose listeners post
 * their own changes to the same matrix. Selection state is shared with the editing activity
 * reached through the text listener.
 */
package app.text.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.ui.util.UiUtils;
import com.common.TPView.EditActivity.TextListenerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerView extends GradientTextView {

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public StickerView(Context context, TextStyle style) {
        super(context, style);
        // Both listeners are inner classes, so they change this view's matrix and pivot directly;
        // they only receive events once onTouchEvent has switched into multiTouch mode.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }


    /**
     * Maps the four corners of contentBounds into screen coordinates, then clears the canvas
     * matrix so the circles and icons keep a fixed size on screen whatever the content's scale or
     * rotation.
     */
    @Override
    public void drawHandles(Canvas canvas, RectF contentBounds, Matrix matrix)
    {
        List<float[]> handles = new ArrayList<>();

        handles.add(new float[]{contentBounds.right, contentBounds.bottom});
        handles.add(new float[]{contentBounds.left, contentBounds.top});
        handles.add(new float[]{contentBounds.right, contentBounds.top});
        handles.add(new float[]{contentBounds.left, contentBounds.bottom});

        for (float[] handle : handles)
        {
            matrix.mapPoints(handle);
        }

        canvas.setMatrix(null);

        // The top-left corner, which ACTION_DOWN treats as the remove handle, is drawn with
        // bottomLeftIcon; icons are offset by half of iconRadius from the mapped corner.
        canvas.drawCircle(handles.get(1)[0], handles.get(1)[1], iconRadius, iconPaint);
        canvas.drawBitmap(bottomLeftIcon, handles.get(1)[0] - iconRadius / 2, handles.get(1)[1] - iconRadius / 2, null);

        // The bottom-right corner is the handle that scales and rotates the content during a
        // single-finger ACTION_MOVE.
        canvas.drawCircle(handles.get(0)[0], handles.get(0)[1], iconRadius, iconPaint);
        canvas.drawBitmap(bottomRightIcon, handles.get(0)[0] - iconRadius / 2, handles.get(0)[1] - iconRadius / 2, null);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // pivotX and pivotY are the screen position of the content centre stored on the last
            // ACTION_DOWN, so a pinch grows around that centre rather than between the fingers; a
            // factor of 1.1 per event makes the content 10% larger each time.
            matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            invalidate();
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // onScroll reports the previous position minus the current one, so negating both
            // distances moves the content with the fingers.
            matrix.postTranslate(-distanceX, -distanceY);
            invalidate();
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return super.onDoubleTap(e);
        }
    }

    public TextListener getTextListener() {
        return textListener;
    }


    public TextListener textListener;

    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path verticalPath = new Path();
    public Path horizontalPath = new Path();
    /**
     * Maps screen points back into content coordinates for the hit tests in ACTION_DOWN; it is
     * only as current as the last onDraw.
     */
    public Matrix inverseMatrix = new Matrix();

    @Override
    public void onDraw(Canvas canvas)
    {
        // If matrix cannot be inverted, for example after scaling to zero, Matrix.invert returns
        // false and inverseMatrix keeps its previous value.
        matrix.invert(inverseMatrix);
        canvas.setMatrix(matrix);

        if (active)
        {
            if (borderPaint == null)
            {
                initBorderPaint();
            }

            // semi-transparent background inside border
            borderPaint.setStyle(Paint.Style.FILL);
            // The same paint is used for the fill and then the outline, so style, colour and alpha
            // are set again on every draw; alpha 60 of 255 gives the faint fill.
            borderPaint.setColor(Color.WHITE);
            borderPaint.setAlpha(60);
            canvas.drawRect(contentBounds, borderPaint);


            // border outline
            borderPaint.setStrokeWidth(UiUtils.dpToPx(context, 2)/ getScale());
            // The stroke width is divided by getScale() so the outline stays about 2dp on screen:
            // at scale 2 it is 1dp in content units, which the matrix doubles back to 2dp.
            borderPaint.setStyle(Paint.Style.STROKE);
            // Restores full opacity after the fill left alpha at 60.
            borderPaint.setAlpha(255);
            canvas.drawRect(contentBounds, borderPaint);

            // drawHandles leaves the canvas with no matrix, which the next step relies on as well.
            drawHandles(canvas, contentBounds, matrix);
        }


        canvas.setMatrix(null);
        // The superclass draws with no canvas matrix set; matrix is applied again afterwards so
        // the guides line up with contentBounds.
        super.onDraw(canvas);

        canvas.setMatrix(matrix);

        // snapped is set while a bottom-right drag holds an orientation at a snap angle and
        // cleared on ACTION_UP or ACTION_CANCEL, so the guides show only during such a drag.
        if (snapped)
        {
            if (active)
            {
                Float[][] controlPoints = new Float[4][2];

                // top
                controlPoints[0][0] = contentBounds.centerX();
                controlPoints[0][1] = contentBounds.top;

                // right
                controlPoints[1][0] = contentBounds.right;
                controlPoints[1][1] = contentBounds.centerY();

                // bottom
                controlPoints[2][0] = contentBounds.centerX();
                controlPoints[2][1] = contentBounds.bottom;

                // left
                controlPoints[3][0] = contentBounds.left;
                controlPoints[3][1] = contentBounds.centerY();


                // A gap of 0dp makes both guide lines run the full width and height of the
                // content.
                float gap = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics());

                // Same scale compensation as the border outline, keeping the guides about 2dp
                // thick on screen.
                float lineThickness = UiUtils.dpToPx(context, 2) / getScale();

                linePaint.setColor(Color.RED);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(lineThickness);

                horizontalPath.reset();
                verticalPath.reset();

                // horizontal line
                horizontalPath.moveTo(controlPoints[3][0]+gap, controlPoints[3][1]);
                horizontalPath.lineTo(controlPoints[1][0]-gap, controlPoints[1][1]);

                // vertical line
                verticalPath.moveTo(controlPoints[0][0], controlPoints[0][1]+gap);
                verticalPath.lineTo(controlPoints[2][0], controlPoints[2][1]-gap);


                // Drawn in content coordinates, the two paths form a cross through the centre that
                // turns with the content, showing its axes at the snapped angle.
                canvas.drawPath(horizontalPath, linePaint);
                canvas.drawPath(verticalPath, linePaint);
            }
        }
    }


    public void setTextListener(TextListener listener)
    {
        textListener = listener;
    }


    /*****************************************************************************
     *
     *
     *           multi-touch
     *
     *
     *****************************************************************************/
    public boolean multiTouch = false;

    /**
     * These flags are set from the hit test on ACTION_DOWN and decide what ACTION_MOVE does;
     * nearTopRight only affects whether the touch counts as a hit.
     */
    public boolean insideBounds;
    public boolean nearBottomRight;
    public boolean nearTopRight;
    public boolean nearTopLeft;

    /**
     * Screen coordinates of the content centre, refreshed on every ACTION_DOWN and used as the
     * pinch pivot.
     */
    public float pivotX = 0;
    public float pivotY = 0;
    public boolean snapped = false;

    // the last point the user was touching
    public PointF lastPoint = new PointF();

    // buffer to store mapped points
    public float[] mappedPoint = new float[2];

    /**
     * The negated finger angle around the content centre at the last applied rotation step, in the
     * same units compared against the snap degrees below.
     */
    public float rotation = 0;

    /**
     * Scratch buffer shared by getScale and the snap check; each call overwrites it.
     */
    public float[] matrixValues = new float[9];

    /**
     * Id of the first pointer of the gesture, used to follow the same finger while dragging;
     * ACTION_UP and ACTION_CANCEL set it to -1.
     */
    public int activePointerId;

    /**
     * Previous touch position for the bottom-right scaling, moved forward after each step so
     * scaling is applied incrementally.
     */
    public PointF startPoint = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {

        // Once a second pointer appears, multiTouch stays true until ACTION_UP or ACTION_CANCEL, so
        // the detectors keep getting every event of the gesture and the single-finger MOVE logic
        // below stays off even after one finger lifts.
        if (ev.getPointerCount() == 2 || multiTouch)
        {
            multiTouch = true;
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        }


        // Without an index these read the first pointer of the event.
        float x = ev.getX();
        float y = ev.getY();

        // ACTION_MASK strips the pointer index, so secondary pointer down and up events match no
        // case and only redraw.
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:

                // reset all flags
                insideBounds = false;
                nearBottomRight = false;

                // map the touched point
                mappedPoint[0] = x;
                mappedPoint[1] = y;
                // Mapping into content coordinates lets the hit tests compare against the
                // untransformed contentBounds even when the content is rotated or scaled.
                inverseMatrix.mapPoints(mappedPoint, mappedPoint);


                float touchX = mappedPoint[0], touchY = mappedPoint[1];

                // inner margin that counts as touching the content
                float paddingX = contentBounds.width()/10;
                float paddingY = contentBounds.height()/10;

                // inside content bounds
                insideBounds = touchX > contentBounds.left+paddingX && touchX < contentBounds.right-paddingX
                        && touchY > contentBounds.top+paddingY && touchY < contentBounds.bottom-paddingY;


                float distanceX = touchX - contentBounds.right;
                float distanceY = touchY - contentBounds.bottom;
                double distanceSquared = (distanceX * distanceX + distanceY * distanceY);


                float scale = getScale();

                // check distance from each handle
                nearBottomRight = distanceSquared < (iconRadius * iconRadius) / (scale * getScale());


                distanceX = touchX - contentBounds.right;
                distanceY = touchY - contentBounds.top;
                distanceSquared = (distanceX * distanceX + distanceY * distanceY);
                nearTopRight = distanceSquared < (iconRadius * iconRadius) / (scale * getScale());


                distanceX = touchX - contentBounds.left;
                distanceY = touchY - contentBounds.top;
                distanceSquared = (distanceX * distanceX + distanceY * distanceY);
                nearTopLeft = distanceSquared < (iconRadius * iconRadius) / (scale * getScale());

                // trigger removal of text view
                if (nearTopLeft && getTextListener() != null)
                {
                    ((TextListenerImpl)getTextListener()).activity.showDialogRemove(this);
                }



                lastPoint.set(x, y);
                startPoint.set(x, y);

                // store pivot point for rotation
                mappedPoint[0] = contentBounds.centerX();
                mappedPoint[1] = contentBounds.centerY();
                matrix.mapPoints(mappedPoint, mappedPoint);

                pivotX = mappedPoint[0];
                pivotY = mappedPoint[1];

                // Baseline finger angle around the centre; each rotation step turns by the change
                // from this value.
                rotation = -app.photo.editor.sticker.StickerView.angleBetween(x, y, mappedPoint[0], mappedPoint[1]);

                activePointerId = ev.getPointerId(0);


                // did not touch any handle
                if (!insideBounds && !nearBottomRight && !nearTopLeft && !nearTopRight)
                {
                    // did not touch anything, leave
                    active = false;


                    if (getTextListener() != null)
                    {
                        TextListenerImpl listener = (TextListenerImpl)getTextListener();

                        // deselect other selected text style
                        if (listener.activity.selectedTextView != null)
                        {
                            listener.activity.selectedTextView.active = false;
                            listener.activity.selectedTextView.invalidate();
                            // deselect
                            listener.activity.selectedTextView = null;
                        }
                    }

                    invalidate();
                    return false;
                }


                // On a hit this view becomes the single selected text view and any selected
                // sticker is cleared.
                if (getTextListener() != null)
                {
                    TextListenerImpl listener = (TextListenerImpl)getTextListener();

                    // deselect the other text view
                    if (listener.activity.selectedTextView != null)
                    {
                        listener.activity.selectedTextView.active = false;
                        listener.activity.selectedTextView.invalidate();
                    }
                    // assign this as selected
                    listener.activity.selectedTextView = this;

                    // deselect a sticker view
                    if (listener.activity.selectedStickerView != null)
                    {
                        listener.activity.selectedStickerView.isSelected = false;
                        listener.activity.selectedStickerView.invalidate();
                        listener.activity.selectedStickerView = null;
                    }
                }

                // mark this view as selected
                active = true;

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Resetting multiTouch lets the next gesture start in single-finger mode; the
                // listener is told of the release for both UP and CANCEL.
                multiTouch = false;

                if (getTextListener() != null)
                {
                    ((TextListenerImpl)getTextListener()).onTextReleased();
                }


                // reset all flags
                insideBounds = false;
                activePointerId = -1;
                snapped = false;

                break;


            case MotionEvent.ACTION_MOVE:


                // While two fingers are or were down, the detectors handle the gesture.
                if (multiTouch)
                    break;

                if (nearBottomRight)
                {
                    // ensures scaling while touched
                    float touchDistance = (float) Math.sqrt((x-mappedPoint[0]) * (x-mappedPoint[0]) + (y-mappedPoint[1]) * (y-mappedPoint[1]));
                    float startDistance = (float) Math.sqrt((startPoint.x-mappedPoint[0]) * (startPoint.x-mappedPoint[0]) + (startPoint.y-mappedPoint[1]) * (startPoint.y-mappedPoint[1]));

                    // The ratio of current to previous distance from the centre: moving from 100px
                    // to 110px away gives 1.1.
                    float scaleFactor = touchDistance / startDistance;

                    matrix.postScale(scaleFactor, scaleFactor, mappedPoint[0], mappedPoint[1]);
                    startPoint.set(x, y);


                    // ensures rotation while touched
                    float angle = -app.photo.editor.sticker.StickerView.angleBetween(x, y, mappedPoint[0], mappedPoint[1]);


                    // check current rotation
                    matrix.getValues(matrixValues);
                    // For a matrix rotated by θ degrees at uniform scale s, MSCALE_X is s·cosθ and
                    // MSKEW_X is −s·sinθ, so cWork is −θ rounded to whole degrees; after
                    // postRotate(30) it is −30.
                    float cWork = (float) Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));


                    // snapping degrees
                    List<Integer> degreesToSnap = Arrays.asList(
                            0, 90, 180, -180, -90
                    );


                    // only snap if we have not snapped yet
                    if (!degreesToSnap.contains((int)cWork) || !(Math.abs(rotation-angle) < 4))
                    {
                        // cWork−rotation+angle is the cWork the content would have after this
                        // step; angle is then chosen to make it exact. For cWork 10, rotation 5,
                        // angle −3 the sum is 2, so angle becomes −5, postRotate turns by 10 and
                        // cWork lands on 0.
                        if (Math.abs(cWork-rotation+angle) < 4)
                        {
                            // snap to 0
                            angle = rotation-cWork;
                            snapped = true;
                        }
                        else if (Math.abs(90-(cWork-rotation+angle)) < 4)
                        {
                            // snap to 90
                            angle = rotation+90-cWork;
                            snapped = true;
                        }
                        else if (Math.abs(180-(cWork-rotation+angle)) < 4)
                        {
                            // snap to 180
                            angle = rotation+180-cWork;
                            snapped = true;
                        }
                        else if (Math.abs(-180-(cWork-rotation+angle)) < 4)
                        {
                            // snap to -180
                            angle = (rotation-180)-cWork;
                            snapped = true;
                        }
                        else if (Math.abs(-90-(cWork-rotation+angle)) < 4)
                        {
                            // snap to -90
                            angle = (rotation-90)-cWork;
                            snapped = true;
                        }
                        else
                        {
                            snapped = false;
                        }

                        // Turns by the change in finger angle around the screen centre, then
                        // stores the applied angle as the new baseline.
                        matrix.postRotate(rotation - angle, mappedPoint[0], mappedPoint[1]);
                        rotation = angle;
                    }
                    else
                    {
                        snapped = true;
                    }
                }
                else if (insideBounds)
                {
                    // findPointerIndex returns -1 when the tracked pointer is not in this event,
                    // and that event is then skipped.
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex >= 0 && pointerIndex < ev.getPointerCount()) {

                        float newX = ev.getX(pointerIndex);
                        float newY = ev.getY(pointerIndex);

                        // translate
                        matrix.postTranslate(newX - lastPoint.x, newY - lastPoint.y);
                        lastPoint.set(newX, newY);
                    }
                }

                break;

        }
        // Every event that reaches this point redraws, and returning true keeps the gesture coming
        // to this view.
        invalidate();
        return true;
    }

    public interface TextListener
    {
    }

    /**
     * Returns the live matrix object itself, so changes made by the caller move the view.
     */
    public Matrix getCanvasMatrix() {
        return matrix;
    }


    /**
     * The view adopts the given instance, so later gestures change the caller's matrix too.
     */
    public void setCanvasMatrix(Matrix canvasMatrix) {
        this.matrix = canvasMatrix;
        invalidate();
    }

    /**
     * Returns contentBounds itself, in content coordinates rather than screen coordinates.
     */
    public RectF getTouchRect() {
        return contentBounds;
    }

    /**
     * For rotation plus uniform scale s, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so the root of
     * their squares is s; at scale 2 rotated 90 degrees that is √(0²+2²) = 2.
     */
    public float getScale() {
        matrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

}
