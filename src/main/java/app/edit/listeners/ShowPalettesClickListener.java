/*
 * Click handler that slides in the palette list in place of any open sub-panel; the back button or
 * a tab change closes it again through closeSubPanel.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowPalettesClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowPalettesClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the palette recycler through the animation.
        activity.showAnimationSub(activity.paletteRecycler);
    }
}
