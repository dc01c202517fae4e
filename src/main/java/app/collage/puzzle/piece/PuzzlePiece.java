package app.collage.puzzle.piece;

import android.graphics.Bitmap;

/**
 * One photo in the collage: the image shown in its area.
 */
public class PuzzlePiece {
    public Bitmap image;
}
