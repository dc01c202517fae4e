/*
 * Draws a PaletteModel's colours as equal-width vertical stripes filling the view from left to
 * right.
 */
package com.common.TPView.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ui.picker.palette.PaletteModel;

/**
 * A palette swatch: the palette's colours side by side as equal vertical stripes.
 */
public class TPPaletteView extends View {
    public PaletteModel paletteModel;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TPPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaletteModel(PaletteModel paletteModel) {
        this.paletteModel = paletteModel;
        // Setting the model through here schedules a redraw; assigning the field directly does
        // not.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no model or no colours nothing is drawn, which also keeps count above zero for the
        // division below.
        if (paletteModel == null || paletteModel.colors == null || paletteModel.colors.isEmpty()) {
            return;
        }
        int count = paletteModel.colors.size();
        // A float width loses no pixels: 100 px and 3 colours give 33.33 px stripes, and the last
        // one ends exactly at 100.
        float stripe = (float) getWidth() / count;
        for (int i = 0; i < count; i++) {
            paint.setColor(paletteModel.colors.get(i));
            canvas.drawRect(i * stripe, 0, (i + 1) * stripe, getHeight(), paint);
        }
    }
}
