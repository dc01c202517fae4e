/*
 * A plain mutable holder that pairs a bitmap with its source path; the constructor sets both
 * public fields, and callers may replace either later.
 */
package app.collage.puzzle.piece;

import android.graphics.Bitmap;

/**
 * One photo in the collage: the image shown in its area, and the file it came from ("" for an
 * edited image, such as a filtered one).
 */
public class PuzzlePiece {
    public Bitmap image;
    public String path;

    public PuzzlePiece(Bitmap image, String path) {
        this.image = image;
        this.path = path;
    }
}
