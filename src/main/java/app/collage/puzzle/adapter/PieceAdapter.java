package app.collage.puzzle.adapter;

import app.collage.puzzle.piece.background.ImageAdapter;

/**
 * Row of the collage's piece images in the pieces panel. selectedIndex is the marked row, -1 for
 * none; a tap marks the row and tells listener.
 */
public class PieceAdapter extends ImageAdapter {
}
