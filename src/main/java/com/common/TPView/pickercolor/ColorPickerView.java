/*
 * Draws the picker from the hsv array and changes that array from touches, so the array is the
 * only colour state. onDraw paints the square from the current hue, the hue bar, and markers
 * placed from hsv. onTouchEvent maps the finger position back into hsv, redraws, and tells the
 * listener. onSizeChanged lays out square and hueBar, and both drawing and touch read those
 * rectangles, so they must be set before either is used.
 */
package com.common.TPView.pickercolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV colour picker: a saturation/brightness square above a hue bar. Dragging on either picks
 * a colour, which getColor returns and the listener receives.
 */
public class ColorPickerView extends View {
    /**
     * Hue in degrees [0, 360), then saturation and brightness in [0, 1]; it starts at hue 0 with
     * full saturation and brightness.
     */
    public final float[] hsv = {0f, 1f, 1f};
    public OnColorChangedListener listener;
    public final RectF square = new RectF();
    public final RectF hueBar = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** What the current touch drags: 0 nothing, 1 the square, 2 the hue bar. */
    public int dragging;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The left padding plus 8dp is used as the inset on every side, not just the left.
        float pad = getPaddingLeft() + 8 * getResources().getDisplayMetrics().density;
        // The hue bar takes an eighth of the height, and the square fills what is left above it.
        float barHeight = h / 8f;
        hueBar.set(pad, h - pad - barHeight, w - pad, h - pad);
        square.set(pad, pad, w - pad, hueBar.top - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is two layers: white to the pure hue left to right gives saturation along x,
        // then transparent to black top to bottom gives brightness falling down y.
        int pureHue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setShader(new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        paint.setShader(new LinearGradient(0, square.top, 0, square.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);

        // Seven stops at 0, 60, ..., 300 degrees; the last repeats the first, so the bar ends on
        // the colour it starts with.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        hues[6] = hues[0];
        paint.setShader(new LinearGradient(hueBar.left, 0, hueBar.right, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueBar, paint);
        paint.setShader(null);

        // These positions invert the touch mapping below, so the markers sit under the finger that
        // set them.
        float x = square.left + hsv[1] * square.width();
        float y = square.top + (1f - hsv[2]) * square.height();
        canvas.drawCircle(x, y, hueBar.height() / 4, markerPaint);
        float hx = hueBar.left + hsv[0] / 360f * hueBar.width();
        canvas.drawRect(hx - 2, hueBar.top, hx + 2, hueBar.bottom, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN picks the target, so a drag that leaves the square or bar keeps
        // changing the same values, clamped to the edges.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = square.contains(x, y) ? 1 : hueBar.contains(x, y) ? 2 : 0;
        }
        if (dragging == 0) {
            // Returning false on a down outside both areas means the rest of that gesture is not
            // delivered here.
            return false;
        }
        if (dragging == 1) {
            hsv[1] = clamp((x - square.left) / square.width());
            hsv[2] = 1f - clamp((y - square.top) / square.height());
        } else {
            // Scaling by 359.9 rather than 360 keeps the hue below 360 even at the bar's right
            // edge.
            hsv[0] = clamp((x - hueBar.left) / hueBar.width()) * 359.9f;
        }
        invalidate();
        if (listener != null) {
            // The listener is called on every down and move of a drag, not only when the finger
            // lifts.
            listener.onColorChanged(getColor());
        }
        // The final event still applies its position before the drag state is cleared.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = 0;
        }
        return true;
    }

    public static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /** Receives the colour on every change made by touch. */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
