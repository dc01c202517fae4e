/*
 * Fills the whole view with a vertical linear gradient: colour int type at the top edge and value
 * at the bottom.
 */
package com.common.TPView.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gradient swatch: a linear gradient from colour type at the top to colour value at the
 * bottom, the direction text gradients use by default (90 degrees).
 */
public class TPGradientView extends View {
    public int type;
    public int value;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TPGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is rebuilt on each draw from the current height, so it always spans top to
        // bottom; CLAMP keeps the end colours at the edges.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), type, value, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
