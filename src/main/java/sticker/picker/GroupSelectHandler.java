/*
 * Handles a group tap: moves the selection mask, shows the progress bar and starts loading the
 * stickers of the group named at that index in groupNames.
 */
package sticker.picker;

import android.view.View;

public class GroupSelectHandler implements StickerSelectListener {
    public final StickerFragment fragment;

    public GroupSelectHandler(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        // Move the highlight from the previously selected group to the new one
        GroupAdapter groupAdapter = fragment.groupAdapter;
        // Saved before selectedIndex is overwritten so both rows are rebound; going from 0 to 2
        // rebinds row 2 with the mask and row 0 without it.
        groupAdapter.previousIndex = groupAdapter.selectedIndex;
        groupAdapter.selectedIndex = position;
        groupAdapter.notifyItemChanged(position);
        groupAdapter.notifyItemChanged(groupAdapter.previousIndex);
        String groupName = fragment.groupNames[position];
        fragment.progressBar.setVisibility(View.VISIBLE);
        new LoadChildStickersTask(fragment, groupName).execute(new Void[0]);
    }
}
