/*
 * Holds the collage background choice. Type names the two kinds. Selection is a mutable record
 * whose two separate flags tell a reader whether to use color or drawable, and what kind of
 * drawable it is.
 */
package app.collage.puzzle.piece.background;

import android.graphics.drawable.Drawable;

/**
 * The collage background: a plain colour or an image.
 */
public class BackgroundOption {

    public enum Type {
        COLOR,
        IMAGE
    }

    /**
     * The background currently chosen in the background panel: color when isColor, drawable
     * otherwise (an image when isImage, a gradient when neither is set).
     */
    public static class Selection {
        public boolean isColor;
        public boolean isImage;
        public int color;
        public Drawable drawable;
    }
}
