/*
 * Re-runs loadFrames from the retry button, which hides the message panel and shows progress
 * before trying the cache and network again.
 */
package app.ui.listeners;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final PhotoBlenderFragment fragment;

    public RetryClickListener(PhotoBlenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadFrames();
    }
}
