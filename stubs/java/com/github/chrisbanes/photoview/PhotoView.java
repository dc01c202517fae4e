/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry serves: a zoomable
 * ImageView, handing on to ImageViewTouch (it.sephiroth.android.library.imagezoom).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * An ImageView that zooms with pinch and double tap and pans when zoomed.
 */
public class PhotoView extends ImageViewTouch {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
