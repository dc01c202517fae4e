package app.frame;

import android.view.View;

/**
 * Handles retry network request click events.
 */
public class RetryClickListener implements View.OnClickListener {

    public final FrameCategoryFragment fragment;

    /**
     * Instantiates a new Retry click listener.
     *
     * @param backgroundFragment the owning fragment
     */
    public RetryClickListener(FrameCategoryFragment backgroundFragment) {
        this.fragment = backgroundFragment;
    }

    @Override
    public void onClick(View v) {
        // true shows the progress layout again. Without network the cached or bundled categories
        // are loaded instead.
        fragment.fetchCategories(true);
    }
}
