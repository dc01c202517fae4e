/*
 * Receives a chosen sticker; StickerSelectHandler casts it to EditorCallbackHolder.
 */
package sticker.picker;

public interface StickerHost {
}
