package app.collage.puzzle;

/**
 * The arrangement of the pieces in a collage (how the frame is split into areas). The collage
 * editor keeps the current one to restore it when a settings panel is cancelled.
 */
public class PuzzleLayout {
}
