/*
 * Holds one palette's colors list by reference, used as a whole model.
 */
package ui.picker.palette;

import java.util.List;

public class PaletteModel {
    public List<Integer> colors;

    public PaletteModel(List<Integer> colors) {
        this.colors = colors;
    }
}
