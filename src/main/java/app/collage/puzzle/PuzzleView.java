package app.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import app.collage.puzzle.piece.PuzzlePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage canvas: the pieces laid out by a PuzzleLayout at an aspect ratio, with rounded
 * corners (radian), padding between pieces and a background. Members only for now; drawing and
 * touch handling come with the collage editor.
 */
public class PuzzleView extends View {
    public PuzzleLayout puzzleLayout;
    public float aspectRatio;
    public float pieceRadian;
    public float piecePadding;
    public boolean touchEnable = true;
    /**
     * 0 when the background is a colour, 2 when it is an image.
     */
    public int backgroundResourceMode;
    public List<PuzzlePiece> puzzlePieces = new ArrayList<>();

    public PuzzleView(Context context) {
        super(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return puzzlePieces;
    }

    /**
     * Replaces the image of the selected piece; path names its file ("" for an edited bitmap).
     * Members only for now.
     */
    public void replace(Bitmap bitmap, String path) {
    }
}
