/*
 * Pause callback for downloads started by ItemClickListener; it takes no action.
 */
package app.blender.adapter;

import com.downloader.OnPauseListener;

public class PauseListener implements OnPauseListener {
    public PauseListener(PhotoCategoryAdapter adapter) {
    }

    @Override
    public void onPause() {
    }
}
