/*
 * BaseShape subclass; radius is public and is read on every getPath call, so a change shows at the
 * next draw.
 */
package app.res.main.ui.selection.shapes;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A rectangle with rounded corners; radius is the corner radius in pixels.
 */
public class RoundedShape extends BaseShape {
    public int radius = 16;

    public RoundedShape() {
    }

    @Override
    public Path getPath(int width, int height, float inset) {
        Path path = new Path();
        // The same radius on both axes gives circular corners.
        path.addRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, Path.Direction.CW);
        return path;
    }
}
