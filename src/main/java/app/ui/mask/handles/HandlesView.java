/*
 * Draws corner handles over a transformed rectangle, each a white filled circle with a small icon
 * centred on it. Icons are loaded and scaled to iconRadius pixels square when the view is
 * constructed. drawHandles maps the rectangle's corners through a matrix into screen space, clears
 * the canvas matrix, and draws handles at the top-right, bottom-left and bottom-right corners.
 */
package app.ui.mask.handles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.UiUtils;

import com.velvavo.sax.pic.R;

import java.util.ArrayList;

public class HandlesView extends View {

    /**
     * Pixel size set by loadIcons from 15 dp; it is the circle radius and also the icon width and
     * height, so an icon covers only the middle of its circle.
     */
    public int iconRadius;
    public Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap bottomRightIcon;
    public Bitmap bottomLeftIcon;
    public Bitmap topRightIcon;
    public Bitmap rotateIcon;
    public Matrix matrix = new Matrix();
    public Paint borderPaint;
    public boolean active = false;

    /**
     * Each decoded icon is replaced by a copy scaled to iconRadius by iconRadius; at a density of
     * 2 that is 30 by 30 pixels.
     */
    public final void loadIcons() {
        iconRadius = UiUtils.dpToPx(getContext(), 15);
        bottomLeftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_view);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate_view);
        topRightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate_view);
        bottomRightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_view);
        bottomRightIcon = Bitmap.createScaledBitmap(bottomRightIcon, iconRadius, iconRadius, false);
        bottomLeftIcon = Bitmap.createScaledBitmap(bottomLeftIcon, iconRadius, iconRadius, false);
        topRightIcon = Bitmap.createScaledBitmap(topRightIcon, iconRadius, iconRadius, false);
        rotateIcon = Bitmap.createScaledBitmap(rotateIcon, iconRadius, iconRadius, false);
        iconPaint.setFilterBitmap(true);
        iconPaint.setColor(Color.WHITE);
    }

    public HandlesView(Context context) {
        super(context);
        loadIcons();
    }

    public HandlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIcons();
    }

    public HandlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadIcons();
    }

    /**
     * borderPaint stays null until this is called.
     */
    public void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }


    public void drawHandles(Canvas canvas, RectF bounds, Matrix transform) {
        ArrayList<float[]> handles = new ArrayList<>();
        // 0 bottom-right
        handles.add(new float[]{bounds.right, bounds.bottom});
        //1 top-left
        handles.add(new float[]{bounds.left, bounds.top});
        //2 top-right
        handles.add(new float[]{bounds.right, bounds.top});
        //3 bottom-left
        handles.add(new float[]{bounds.left, bounds.bottom});

        for (float[] handle : handles) {
            // mapPoints writes the mapped coordinates back into the same array, so each handle now
            // holds screen coordinates.
            transform.mapPoints(handle);
        }
        // Clearing the matrix stops the canvas from transforming the already mapped points a
        // second time.
        canvas.setMatrix(null);
        canvas.drawCircle(handles.get(2)[0], handles.get(2)[1], iconRadius, iconPaint);
        // Offsetting by half the icon size centres the icon on the corner; with iconRadius 30, the
        // icon's top-left sits 15 pixels up and to the left of it.
        canvas.drawBitmap(topRightIcon, handles.get(2)[0] - iconRadius / 2, handles.get(2)[1] - iconRadius / 2, null);
        canvas.drawCircle(handles.get(3)[0], handles.get(3)[1], iconRadius, iconPaint);
        canvas.drawBitmap(bottomLeftIcon, handles.get(3)[0] - iconRadius / 2, handles.get(3)[1] - iconRadius / 2, null);
        canvas.drawCircle(handles.get(0)[0], handles.get(0)[1], iconRadius, iconPaint);
        canvas.drawBitmap(bottomRightIcon, handles.get(0)[0] - iconRadius / 2, handles.get(0)[1] - iconRadius / 2, null);
    }
}
