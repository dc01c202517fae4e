package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowAnimationClickListener6 implements View.OnClickListener {
    public final EditActivity activity;

    public ShowAnimationClickListener6(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the colour word sub layout through the animation.
        activity.showAnimationSub(activity.colorWordSubLayout);
    }
}
