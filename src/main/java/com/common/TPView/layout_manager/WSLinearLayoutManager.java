/*
 * Linear layout manager whose layout pass logs and swallows an IndexOutOfBoundsException rather
 * than letting it reach the caller.
 */
package com.common.TPView.layout_manager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives an adapter whose list changed under it: a layout pass that
 * throws IndexOutOfBoundsException is logged and skipped instead of crashing. The next pass lays
 * out the current data.
 */
public class WSLinearLayoutManager extends LinearLayoutManager {

    /**
     * Orientation and the reverse flag pass unchanged to LinearLayoutManager.
     */
    public WSLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WSLinearLayoutManager", "Inconsistency detected while laying out", e);
        }
    }
}
