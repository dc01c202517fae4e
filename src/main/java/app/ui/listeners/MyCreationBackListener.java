/*
 * Passes a click on the creations screen's back view to that activity's onBackPressed, so it acts
 * like the system back key.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavo.sax.pic.activity.MyCreationCategory;

public class MyCreationBackListener implements View.OnClickListener {

    public final MyCreationCategory activity;

    public MyCreationBackListener(MyCreationCategory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
