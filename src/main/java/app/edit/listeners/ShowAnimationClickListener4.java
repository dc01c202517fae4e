package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class ShowAnimationClickListener4 implements View.OnClickListener {
    public final EditActivity activity;

    public ShowAnimationClickListener4(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the palette recycler through the animation.
        activity.showAnimationSub(activity.paletteRecycler);
    }
}
