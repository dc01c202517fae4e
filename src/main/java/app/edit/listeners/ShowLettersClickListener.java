/*
 * Click handler that slides in the letter colour sub-panel; showAnimationSub first hides whatever
 * sub-panel was open and shows the back button.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowLettersClickListener implements View.OnClickListener {
    public final EditActivity activity;

    public ShowLettersClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the colour word sub layout through the animation.
        activity.showAnimationSub(activity.colorWordSubLayout);
    }
}
