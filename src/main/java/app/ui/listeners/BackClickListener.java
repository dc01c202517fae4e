/*
 * Sends a tap on a back control to ShareImageActivity's onBackPressed, so it acts like the system
 * back action.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.ShareImageActivity;

public class BackClickListener implements View.OnClickListener {

    public final ShareImageActivity activity;

    public BackClickListener(ShareImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
