/*
 * Toggles one letter position in the selection of the letterAdapter that belongs to the activity
 * reached through the listener. It then refreshes only that row, so its border switches between
 * selected and plain.
 */
package ui.picker.letter;

import android.view.View;

import app.edit.listeners.ViewSettingsListener;

public class LetterClickListener implements View.OnClickListener {
    public final LetterAdapter adapter;
    public final int position;

    public LetterClickListener(LetterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        LetterAdapter letterAdapter = this.adapter;
        int index = this.position;
        // The toggle acts on the adapter the activity holds, reached through the listener, rather
        // than on this.adapter.
        LetterAdapter postAdapter = ((ViewSettingsListener) letterAdapter.listener).activity.letterAdapter;

        if (postAdapter.selectedPositions.contains(index)) {
            // The (Object) cast picks remove(Object), which removes the value; e.g. index 2
            // removes Integer 2 wherever it sits, not the element at slot 2.
            postAdapter.selectedPositions.remove((Object) index);
        } else {
            postAdapter.selectedPositions.add(index);

        }
        postAdapter.notifyItemChanged(index);
    }
}
