/*
 * Grid layout manager whose layout pass logs and swallows an IndexOutOfBoundsException instead of
 * letting it propagate.
 */
package com.common.TPView.layout_manager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives an adapter whose list changed under it: a layout pass that
 * throws IndexOutOfBoundsException is logged and skipped instead of crashing. The next pass lays
 * out the current data.
 */
public class WSGridLayoutManager extends GridLayoutManager {

    /**
     * Span count, orientation and the reverse flag pass straight to GridLayoutManager.
     */
    public WSGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WSGridLayoutManager", "Inconsistency detected while laying out", e);
        }
    }
}
