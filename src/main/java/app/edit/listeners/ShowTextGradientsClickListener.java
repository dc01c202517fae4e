/*
 * Click handler that slides in the text gradient sub-panel through showAnimationSub, which hides
 * any sub-panel already open and runs a pending hide at once.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowTextGradientsClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowTextGradientsClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the gradient text sub layout through the animation.
        activity.showAnimationSub(activity.gradientSubTextLayout);
    }
}
