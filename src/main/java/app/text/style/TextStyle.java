/*
 * Holds the mutable settings that GradientTextView reads directly while laying out and drawing.
 * backgroundColor, strokeColor, outlineColor and shadowColor use 0 to turn their layer off. alpha,
 * textAlpha and outlineAlpha set the opacity of the box, text and outline, from 0 to 255.
 */
package app.text.style;

import android.graphics.Typeface;

import ui.picker.gradient.GradientItem;
import ui.picker.palette.PaletteModel;

import java.util.List;

public class TextStyle {

    public int strokeColorPosition = 0;
    public String text;
    public int backgroundColor = 0;
    public int boxColorPosition = 0;
    public int strokeColor = 0;
    public int outlineColor = 0;
    public int boxBorderColorPosition = 0;
    public int textColorPosition = 0;
    public int shadowColor = 0;
    public int innerGlowColor = 0;
    public int fontPosition = -1;
    public int alpha = 255;
    /**
     * Sets the shadow blur, which is strongest at 50. The default gives a radius of 14.4.
     */
    public int shadowRadius = 80;
    public GradientItem fillGradient = null;
    public int boxGradientPosition = 0;
    public int textGradientPosition = -1;
    public GradientItem strokeGradient = null;
    public int baseline = 0;
    public boolean bold = false;
    public boolean skewItalic = false;
    public boolean antiAlias = true;
    public boolean underline = false;
    /**
     * Pixels added between consecutive baselines and to the box height.
     */
    public float lineSpacing = 20;

    public int shadowDx = 10;
    public int shadowDy = 5;
    /**
     * Horizontal padding
     */
    public int paddingH = 20;

    /**
     * Vertical padding
     */
    public int paddingV = 20;
    public int fillColor;
    public int palettePosition = 0;
    public float cornerRadius = 0f;
    public int shadowColorPosition = 0;
    /**
     * 1 = start, 2 = centered, anything else = end
     */
    public int alignment = 2;
    public float strokeWidth = 5f;
    public float outlineWidth = 3f;
    /**
     * Angles are in degrees. At 90 the gradient runs straight down.
     */
    public float gradientAngle = 90f;
    public float outlineGradientAngle = 90f;
    public float letterSpacing = 0f;
    /**
     * Must be set before layout, since the view measures and draws at this size.
     */
    public float textSize;
    public Typeface typeface;
    /**
     * When set, it takes precedence over charColors while drawing.
     */
    public PaletteModel charGroups = null;
    public List<Integer> charColors;
    public int extraFlags = 0;
    public int textAlpha = 255;
    public int outlineAlpha = 255;
    /**
     * The text tool mode; the effect button sets 3. Nothing draws by it.
     */
    public int mode = 0;

    /**
     * Clears the fill choices, so the text is next drawn with fillColor 0.
     */
    public final void reset() {
        strokeGradient = null;
        textGradientPosition = 0;
        charGroups = null;
        palettePosition = 0;
        fillColor = 0;
        textColorPosition = 0;
        charColors = null;
    }

}
