package app.editor.adapters;

import android.view.View;

/**
 * Calls notifyItemChanged on the old selectedPosition, then on the new one. On the first click the old value is
 * -1.
 */
public class PositionClickListener implements View.OnClickListener {
    public final DrawableAdapter adapter;

    public final int position;

    @Override
    public void onClick(View view) {
        adapter.notifyItemChanged(adapter.selectedPosition);
        DrawableAdapter drawableAdapter = adapter;
        drawableAdapter.selectedPosition = position;
        drawableAdapter.notifyItemChanged(drawableAdapter.selectedPosition);
    }

    public PositionClickListener(DrawableAdapter adapter, int position) {
        this.adapter =adapter;
        this.position =position;
    }
}
