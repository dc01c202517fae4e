/*
 * Click handler that opens the gradient background sub-layout as an animated sub-panel. It leaves
 * the background scroll view as it is and ignores the clicked view.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowBoxGradientsClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowBoxGradientsClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the gradient background sub layout through the animation.
        activity.showAnimationSub(activity.gradientSubBackgroundLayout);
    }
}
