package ui.picker.gradient;

/**
 * One gradient cell: type is compared against ColorSentinels.NONE_COLOR, and value is passed to the
 * gradient view.
 */
public class GradientItem {
    public int type;
    public int value;

    public GradientItem(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
