/*
 * One asset image: its path under the assets root and its group name.
 */
package sticker.picker;

public class StickerItem {
    public String path;
	public String name;

	public StickerItem(String path, String name) {
        this.path = path;
		this.name = name;
    }
}
