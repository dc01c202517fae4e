/*
 * Empty marker type for PaletteAdapter.listener; clicks cast it.
 */
package ui.picker.palette;

public interface PaletteListener {
}
