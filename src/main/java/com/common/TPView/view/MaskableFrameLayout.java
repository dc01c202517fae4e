/*
 * Masks the children by drawing them, then drawing finalMask over them with a DST_IN paint in a
 * software layer. finalMask is built by makeBitmapMask from drawableMask at the measured size and
 * installed through swapBitmapMask. This happens on every size change and from the global-layout
 * listener added in construct. Changing drawableMask alone does not rebuild the bitmap; a new size
 * or layout pass has to follow.
 */
package com.common.TPView.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.ui.mask.MaskLayoutListener;

/**
 * FrameLayout that shows its children only where drawableMask is opaque. The mask drawable is
 * drawn into a bitmap of the layout's size after the first layout (MaskLayoutListener) and again
 * on every size change, and that bitmap is applied over the children with DST_IN.
 */
public class MaskableFrameLayout extends FrameLayout {
    /**
     * The observer the one-shot MaskLayoutListener was added to; the listener replaces it with a
     * fresh one when it is no longer alive.
     */
    public ViewTreeObserver treeObserver;
    public Drawable drawableMask;
    public Bitmap finalMask;
    public Paint maskPaint;

    public MaskableFrameLayout(Context context) {
        super(context);
        construct();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct();
    }

    /**
     * Final so the shared setup called from every constructor cannot be overridden and run before
     * a subclass is built.
     */
    public final void construct() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the children's pixels only where the mask has alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The blend needs the children drawn into this view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The observer may be one that is not alive yet, in which case no listener is added and
        // the mask is built only on a size change.
        treeObserver = getViewTreeObserver();
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(new MaskLayoutListener(this));
        }
    }

    /**
     * Draws the mask drawable stretched over the measured size. Returns null when there is no
     * drawable or the layout has no size yet.
     */
    public Bitmap makeBitmapMask(Drawable drawable) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before measuring the size is 0, so this returns null and swapBitmapMask keeps whatever
        // mask it already has.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, which is what DST_IN reads.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // The drawable is stretched to the full view size, so a mask of a different aspect ratio
        // is distorted.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return mask;
    }

    /**
     * Replaces the current mask bitmap, recycling the old one. A null mask keeps the current one.
     */
    public void swapBitmapMask(Bitmap newMask) {
        // A null mask, whether from no drawable or no size, leaves the old one in place, so a mask
        // cannot be removed by setting drawableMask to null.
        if (newMask != null) {
            if (finalMask != null && !finalMask.isRecycled()) {
                finalMask.recycle();
            }
            finalMask = newMask;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask must be redrawn at the new size, since it is drawn at 0,0 without scaling.
        swapBitmapMask(makeBitmapMask(drawableMask));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Without a usable mask the children show unmasked.
        if (finalMask != null && !finalMask.isRecycled()) {
            canvas.drawBitmap(finalMask, 0.0f, 0.0f, maskPaint);
        }
    }
}
