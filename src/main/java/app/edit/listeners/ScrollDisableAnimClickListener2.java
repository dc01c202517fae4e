package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ScrollDisableAnimClickListener2 implements View.OnClickListener {
    public final EditActivity activity;

    public ScrollDisableAnimClickListener2(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Background scrolling is locked before the border sub layout opens.
        activity.backgroundScroll.setCanScroll(false);
        activity.showAnimationSub(activity.borderSubBackgroundLayout);
    }
}
