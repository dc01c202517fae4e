/*
 * The shape is chosen once in the constructor through the overridable createShape. onDraw builds
 * both paths again from the current size on every draw, and setBorderColor only stores the colour
 * and invalidates.
 */
package app.res.main.ui.selection.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to the shape from createShape, and a border along that
 * shape once a border colour is set (0, the default, draws none).
 */
public class ShapeImageView extends ImageView {
    public BaseShape baseShape;
    public Paint borderPaint;
    public int borderColor = 0;
    public float borderWidth;

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createShape runs inside the constructor, so a subclass override runs before that
        // subclass's own field initialisers.
        baseShape = createShape();
        // This is 2 dp in pixels: at density 3 the border is 6 px wide.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Subclasses return their own shape; the base view clips to its rectangle.
     */
    public BaseShape createShape() {
        return new BaseShape();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // save and restoreToCount limit the clip to the image, so the border drawn after it is not
        // clipped.
        int saveCount = canvas.save();
        canvas.clipPath(baseShape.getPath(width, height, 0));
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            // Inset by half the stroke so the whole border lies inside the view.
            canvas.drawPath(baseShape.getPath(width, height, borderWidth / 2), borderPaint);
        }
    }
}
