/*
 * Forwards a tap on a group row to the adapter's listener, with the position captured at bind
 * time; the listener is read at click time, and a null one drops the tap.
 */
package sticker.picker;

import android.view.View;

public class GroupClickListener implements View.OnClickListener {
    public final GroupAdapter adapter;
    public final int position;

    public GroupClickListener(GroupAdapter groupAdapter, int position) {
        this.adapter = groupAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        StickerSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
