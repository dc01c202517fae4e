/*
 * Callback for a tapped group or sticker, given its adapter position.
 */
package sticker.picker;

public interface StickerSelectListener {
    void onItemSelected(int position);
}
