package app.blender.adapter;

import c.e.c_2;

/**
 * Pausing a download leaves the tile unchanged.
 */
public class PauseListener implements c_2 {
    public PauseListener(PhotoCategoryAdapter adapter) {
    }

    @Override
    public void onPause() {
    }
}
