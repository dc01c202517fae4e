/*
 * Constants shared by the colour lists; EditActivity.colorItems puts NONE_COLOR, and PICKER_COLOR
 * when asked, ahead of the swatches.
 */
package app.ui.util;

/**
 * Marker values put into colour lists in place of a colour: NONE_COLOR shows the "no colour" cell
 * and PICKER_COLOR the cell that opens the colour picker. Both are fully transparent values just
 * above 0, which no palette colour (opaque) and no "clear" choice (0) can equal.
 */
public class ColorSentinels {
    /**
     * A sentinel's name is NAMES[value - 1]: NONE_COLOR, which is 1, gives "none".
     */
    public static final int NONE_COLOR = 1;
    public static final int PICKER_COLOR = 2;

    /**
     * Names of the sentinel cells, in the order of their values.
     */
    public static String[] NAMES = {"none", "picker"};
}
