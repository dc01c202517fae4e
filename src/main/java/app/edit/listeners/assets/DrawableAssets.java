/*
 * A fixed array, public and reassignable, that EditActivity hands to its DrawableAdapter.
 */
package app.edit.listeners.assets;

/**
 * Names of the overlay drawables (res/drawable), in the order the drawable list shows them.
 */
public class DrawableAssets {
    public static String[] names = {"overlay_1", "overlay_2", "overlay_3", "overlay_4", "overlay_5", "overlay_6"};
}
