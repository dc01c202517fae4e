/*
 * Outline builder whose getPath makes a new clockwise path on every call; subclasses override it
 * to give other outlines.
 */
package app.res.main.ui.selection.shapes;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Outline a ShapeImageView clips its image to and draws its border along. The base shape is the
 * whole view rectangle.
 */
public class BaseShape {

    /**
     * The outline for a view of the given size, inset on every side by inset pixels.
     */
    public Path getPath(int width, int height, float inset) {
        Path path = new Path();
        // With inset 2 on a 100 by 50 view, the rectangle runs from (2, 2) to (98, 48).
        path.addRect(new RectF(inset, inset, width - inset, height - inset), Path.Direction.CW);
        return path;
    }
}
