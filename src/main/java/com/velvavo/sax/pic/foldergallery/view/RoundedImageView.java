/*
 * An image view drawn with rounded corners, built on ShapeImageView. createShape builds a
 * RoundedShape and keeps it in the field, so getRadius and setRadius act on the same shape it
 * returns. Until createShape has run, the getter returns 0 and the setter does nothing.
 */
package com.velvavo.sax.pic.foldergallery.view;

import android.content.Context;
import android.util.AttributeSet;

import app.res.main.ui.selection.shapes.BaseShape;
import app.res.main.ui.selection.shapes.RoundedShape;
import app.res.main.ui.selection.shapes.ShapeImageView;

public class RoundedImageView extends ShapeImageView {
    public RoundedShape shape;

    public final int getRadius() {
        RoundedShape roundedShape = this.shape;
        if (roundedShape != null) {
            return roundedShape.radius;
        }
        return 0;
    }

    public final void setRadius(int radius) {
        RoundedShape roundedShape = this.shape;
        if (roundedShape != null) {
            roundedShape.radius = radius;
            // Triggers a redraw so the new corner radius shows.
            invalidate();
        }
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseShape createShape() {
        RoundedShape roundedShape = new RoundedShape();
        this.shape = roundedShape;
        return roundedShape;
    }
}
