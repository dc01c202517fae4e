/*
 * Hides the view it was built with as GONE, so the view also stops taking up layout space.
 */
package app.edit.listeners;

import android.view.View;

import com.common.TPView.EditActivity;

public class HideViewRunnable implements Runnable {
    public final View view;

    public HideViewRunnable(EditActivity activity, View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.GONE);
    }
}
