/*
 * Generates the preset collage layouts as lists of fractional rectangles. They are built from two
 * helpers: strip splits a rectangle into equal parts, and grid and big combine strips. layoutsFor
 * collects the candidates through add, which drops any list equal, area by area, to one already
 * kept. PuzzleView scales the chosen list to its own size.
 */
package app.collage.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrangement of the pieces in a collage (how the frame is split into areas). The collage
 * editor keeps the current one to restore it when a settings panel is cancelled.
 * Area i holds piece i; areas are fractions (0..1) of the collage's width and height.
 */
public class PuzzleLayout {
    public List<RectF> areas = new ArrayList<>();

    public PuzzleLayout(List<RectF> areas) {
        this.areas = areas;
    }

    public int getAreaCount() {
        return areas.size();
    }

    /**
     * The plain layouts for count photos (2..9), the first one the default: a grid, one big photo
     * on top, on the left, on the right or at the bottom with the others in a row or column
     * beside it, and for 2..4 photos a single row and a single column. Layouts that come out the
     * same are listed once.
     */
    public static List<PuzzleLayout> layoutsFor(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        // The grid goes in first, which makes it the default.
        add(layouts, grid(count));
        if (count == 2) {
            // For two photos, side by side is already the grid, so a column and the 2:1 big splits
            // follow.
            add(layouts, strip(0, 0, 1, 1, 2, false));
            add(layouts, big(2, "left", 2f / 3f));
            add(layouts, big(2, "top", 2f / 3f));
        } else {
            add(layouts, big(count, "top", 0.5f));
            add(layouts, big(count, "left", 0.5f));
            add(layouts, big(count, "right", 0.5f));
            add(layouts, big(count, "bottom", 0.5f));
            if (count <= 4) {
                add(layouts, strip(0, 0, 1, 1, count, true));
                add(layouts, strip(0, 0, 1, 1, count, false));
            }
        }
        return layouts;
    }

    private static void add(List<PuzzleLayout> layouts, List<RectF> areas) {
        for (PuzzleLayout layout : layouts) {
            // RectF.equals compares all four edges, so only exactly equal lists are dropped.
            if (layout.areas.equals(areas)) {
                return;
            }
        }
        layouts.add(new PuzzleLayout(areas));
    }

    /**
     * Rows of ceil(sqrt(count)) columns; a shorter last row is stretched over the full width.
     */
    private static List<RectF> grid(int count) {
        // Example: 5 photos give 3 columns and 2 rows, and the second row holds 2 photos at half
        // the width each.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) columns);
        List<RectF> areas = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            int inRow = Math.min(columns, count - row * columns);
            areas.addAll(strip(0, row / (float) rows, 1, (row + 1) / (float) rows, inRow, true));
        }
        return areas;
    }

    /**
     * One photo over share of the frame on the given side, the others in a strip beside it.
     */
    private static List<RectF> big(int count, String side, float share) {
        List<RectF> areas = new ArrayList<>();
        switch (side) {
            case "top":
                areas.add(new RectF(0, 0, 1, share));
                areas.addAll(strip(0, share, 1, 1, count - 1, true));
                break;
            case "bottom":
                areas.add(new RectF(0, 1 - share, 1, 1));
                // The strip goes before the big area so that the area list runs from top to
                // bottom.
                areas.addAll(0, strip(0, 0, 1, 1 - share, count - 1, true));
                break;
            case "left":
                areas.add(new RectF(0, 0, share, 1));
                areas.addAll(strip(share, 0, 1, 1, count - 1, false));
                break;
            default:
                areas.add(new RectF(1 - share, 0, 1, 1));
                // Here too the column goes first, so the areas run from left to right.
                areas.addAll(0, strip(0, 0, 1 - share, 1, count - 1, false));
                break;
        }
        return areas;
    }

    /**
     * count equal areas side by side (a row when horizontal, else a column) inside the given
     * bounds.
     */
    private static List<RectF> strip(float left, float top, float right, float bottom, int count, boolean horizontal) {
        List<RectF> areas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (horizontal) {
                float width = (right - left) / count;
                // The last area ends exactly at right, so float rounding leaves no gap at the
                // edge.
                areas.add(new RectF(left + i * width, top, i == count - 1 ? right : left + (i + 1) * width, bottom));
            } else {
                float height = (bottom - top) / count;
                areas.add(new RectF(left, top + i * height, right, i == count - 1 ? bottom : top + (i + 1) * height));
            }
        }
        return areas;
    }
}
