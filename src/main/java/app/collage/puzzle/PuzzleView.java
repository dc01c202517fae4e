/*
 * Draws a PuzzleLayout's areas scaled to the view, filling area i with piece i's bitmap and
 * marking the selected index. areaRect is the single mapping from layout fractions to view pixels.
 * onDraw and pieceAt both use it, so drawing and tapping always agree. Setters that change only
 * the look just invalidate, while setAspectRatio also requests a layout because onMeasure depends
 * on the ratio. selectPiece is the one path that changes handlingIndex and notifies the listener,
 * and createBitmap renders the same drawing at export size.
 */
package app.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.collage.puzzle.piece.PuzzlePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage canvas: the pieces laid out by a PuzzleLayout at an aspect ratio, with rounded
 * corners (radian), padding between pieces and a background. The view sizes itself to the aspect
 * ratio within the space it is given. A tap selects the piece under it (while touch is enabled);
 * replace() acts on the selected piece. Radian and padding are in pixels of the view.
 */
public class PuzzleView extends View {
    public PuzzleLayout puzzleLayout;
    /**
     * Width / height of the collage.
     */
    public float aspectRatio = 1f;
    public float pieceRadian;
    public float piecePadding;
    public boolean touchEnable = true;
    /**
     * 0 when the background is a colour, 2 when it is an image.
     */
    public int backgroundResourceMode;
    public List<PuzzlePiece> puzzlePieces = new ArrayList<>();
    /**
     * The selected piece, -1 for none.
     */
    public int handlingIndex = -1;
    public OnPieceSelectedListener pieceSelectedListener;

    public Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnPieceSelectedListener {
        /**
         * index is the selected piece, -1 when the selection is cleared.
         */
        void onPieceSelected(int index);
    }

    public PuzzleView(Context context) {
        super(context);
        init();
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        emptyPaint.setColor(Color.LTGRAY);
        handlingPaint.setStyle(Paint.Style.STROKE);
        handlingPaint.setColor(0xFFFF4081);
        // 3 dp converted to pixels, so the mark keeps its size on every screen density.
        handlingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // A white colour background unless the caller sets another.
        setColorBackground(Color.WHITE);
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        invalidate();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The measured size depends on the ratio, so the view must be measured again.
        requestLayout();
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        invalidate();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPiecePadding(float piecePadding) {
        this.piecePadding = piecePadding;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setColorBackground(int color) {
        backgroundResourceMode = 0;
        setBackground(new ColorDrawable(color));
    }

    /**
     * The image covers the whole collage: stretched, or repeated when the drawable tiles.
     */
    public void setImageBackground(Drawable drawable) {
        // Mode 2 lets callers tell an image background from a colour one.
        backgroundResourceMode = 2;
        setBackground(drawable);
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return puzzlePieces;
    }

    public void addPiece(Bitmap bitmap, String path) {
        puzzlePieces.add(new PuzzlePiece(bitmap, path));
        invalidate();
    }

    public void selectPiece(int index) {
        // The listener hears every call, even one that repeats the current index.
        handlingIndex = index;
        invalidate();
        if (pieceSelectedListener != null) {
            pieceSelectedListener.onPieceSelected(index);
        }
    }

    public void clearHandling() {
        selectPiece(-1);
    }

    /**
     * Replaces the image of the selected piece; path names its file ("" for an edited bitmap).
     * Does nothing when no piece is selected.
     */
    public void replace(Bitmap bitmap, String path) {
        if (handlingIndex < 0 || handlingIndex >= puzzlePieces.size()) {
            return;
        }
        PuzzlePiece piece = puzzlePieces.get(handlingIndex);
        piece.image = bitmap;
        piece.path = path;
        invalidate();
    }

    /**
     * The area of piece index in a collage of width x height: the layout's fraction, with
     * piecePadding around the collage and between neighbouring pieces.
     */
    public RectF areaRect(int index, float width, float height) {
        // Example: 1000 x 1000 with padding 20 and area (0, 0, 0.5, 1) gives (20, 20, 490, 980).
        // The next area starts at 510, so both the outer margin and the gap between pieces are 20.
        RectF area = puzzleLayout.areas.get(index);
        float half = piecePadding / 2f;
        float innerWidth = width - piecePadding;
        float innerHeight = height - piecePadding;
        return new RectF(half + area.left * innerWidth + half, half + area.top * innerHeight + half,
                half + area.right * innerWidth - half, half + area.bottom * innerHeight - half);
    }

    /**
     * The piece under the point, -1 for none.
     */
    public int pieceAt(float x, float y) {
        if (puzzleLayout == null) {
            return -1;
        }
        // Bounded by both the areas and the pieces, so an area without a piece can't be picked;
        // the first area that contains the point wins.
        for (int i = 0; i < puzzleLayout.getAreaCount() && i < puzzlePieces.size(); i++) {
            if (areaRect(i, getWidth(), getHeight()).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the ratio inside the given box. Example: 1080 x 1920 at ratio 1 gives 1080 x 1080;
        // at ratio 0.5 the needed height of 2160 won't fit, so the width drops to 960. An
        // unspecified height always follows the width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || width / aspectRatio <= height) {
            height = Math.round(width / aspectRatio);
        } else {
            width = Math.round(height * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null) {
            return;
        }
        for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
            RectF rect = areaRect(i, getWidth(), getHeight());
            // Padding larger than an area leaves it empty or inverted, and such areas are skipped.
            if (rect.width() <= 0 || rect.height() <= 0) {
                continue;
            }
            PuzzlePiece piece = i < puzzlePieces.size() ? puzzlePieces.get(i) : null;
            if (piece == null || piece.image == null) {
                // Areas with no piece, or a piece with no image, show a light grey placeholder.
                canvas.drawRoundRect(rect, pieceRadian, pieceRadian, emptyPaint);
            } else {
                // Centre-crop: the photo is scaled to cover the area and its middle is shown.
                Bitmap image = piece.image;
                // Example: a 400 x 200 area and an 800 x 800 photo give scale 0.5, a 400 x 400
                // image shifted up by 100 so its middle band shows.
                float scale = Math.max(rect.width() / image.getWidth(), rect.height() / image.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate(rect.centerX() - image.getWidth() * scale / 2f, rect.centerY() - image.getHeight() * scale / 2f);
                // Drawing through a shader lets the rounded rect clip the photo to its corners.
                BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(matrix);
                // The one piecePaint is reused, and its shader is replaced for every piece.
                piecePaint.setShader(shader);
                canvas.drawRoundRect(rect, pieceRadian, pieceRadian, piecePaint);
            }
            if (i == handlingIndex) {
                // The stroke is drawn last so the mark sits on top of the photo.
                canvas.drawRoundRect(rect, pieceRadian, pieceRadian, handlingPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            // With touch disabled, events go on to the parent.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Selection happens when the finger lifts; a tap outside every piece gives -1 and
            // clears the selection.
            selectPiece(pieceAt(event.getX(), event.getY()));
            performClick();
        }
        // Every event is consumed; claiming the down event is what lets the up event arrive here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The collage drawn without the selection mark into a bitmap width pixels wide, at the
     * collage's own proportions.
     */
    public Bitmap createBitmap(int width) {
        // Example: a 1000 x 750 view exported at 2000 wide gives a height of 1500, and the canvas
        // is scaled by 2 so the drawing code keeps working in view pixels.
        int height = Math.round(width * getHeight() / (float) getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) getWidth(), height / (float) getHeight());
        int selected = handlingIndex;
        // The selection is hidden only for this draw and restored afterwards, so the screen keeps
        // it.
        handlingIndex = -1;
        // draw rather than onDraw, so the background is painted into the bitmap as well.
        draw(canvas);
        handlingIndex = selected;
        return bitmap;
    }
}
