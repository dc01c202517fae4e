/*
 * Turns a view's mask drawable into a bitmap once layout has run. On the first global layout pass
 * it detaches itself from the layout's tree observer, so it fires only once, then builds the mask
 * bitmap and swaps it in.
 */
package app.ui.mask;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.common.TPView.view.MaskableFrameLayout;

public class MaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MaskableFrameLayout maskLayout;

    public MaskLayoutListener(MaskableFrameLayout maskLayout) {
        this.maskLayout = maskLayout;
    }

    @Override
    public void onGlobalLayout() {
        // Removing a listener from an observer that is no longer alive throws, so the view's
        // current observer is fetched first.
        if (!maskLayout.treeObserver.isAlive()) {
            maskLayout.treeObserver = maskLayout.getViewTreeObserver();
        }
        if (maskLayout.treeObserver == null) {
            Log.d("MaskableFrameLayout", "GlobalLayoutListener not removed as ViewTreeObserver is not valid");
        } else {
            maskLayout.treeObserver.removeOnGlobalLayoutListener(this);
        }

        Bitmap bitmapToSet = maskLayout.makeBitmapMask(maskLayout.drawableMask);
        maskLayout.swapBitmapMask(bitmapToSet);
    }

}
