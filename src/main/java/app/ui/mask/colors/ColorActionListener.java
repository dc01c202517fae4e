/*
 * Callbacks a colour list uses to report which cell a tap chose.
 */
package app.ui.mask.colors;

public interface ColorActionListener {

    void onColorSelected(int color);

    void onNoneSelected();

    void onPickerSelected();

    void onPositionSelected(int position);
}
