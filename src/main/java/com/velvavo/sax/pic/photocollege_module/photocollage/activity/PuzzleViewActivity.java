package com.velvavo.sax.pic.photocollege_module.photocollage.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.filter.FilterDialogFragment;
import app.collage.puzzle.PuzzleLayout;
import app.collage.puzzle.PuzzleView;
import app.collage.puzzle.piece.background.BackgroundOption;
import app.collage.tools.EditTool;
import app.collage.tools.ToolsAdapter;

import com.velvavo.sax.pic.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage editor: the picked photos (extra "KEY_DATA_RESULT") in a PuzzleView, with a tool
 * strip (layout, border, ratio, background) whose panels slide over it, and a per-piece filter
 * dialog. Members only for now; the screen itself comes with the collage editor.
 */
public class PuzzleViewActivity extends AppCompatActivity implements FilterDialogFragment.EditorHost, ToolsAdapter.ToolsListener {
    public MyApplication application;
    public PuzzleView puzzleView;
    public EditTool currentTool;

    /**
     * The layout settings when a settings panel opened, restored when it is cancelled.
     */
    public PuzzleLayout savedLayout;
    public float savedAspectRatio;
    public float savedPieceRadian;
    public float savedPiecePadding;

    /**
     * Adapter: ImageAdapter.
     */
    public RecyclerView backgroundList;
    /**
     * Adapter: PieceAdapter.
     */
    public RecyclerView pieceList;
    public View toolsPanel;
    public View backgroundPanel;
    public View settingsPanel;
    public View piecesPanel;
    public BackgroundOption.Selection backgroundSelection = new BackgroundOption.Selection();
    public List<Bitmap> pieceImages = new ArrayList<>();

    public void showLayoutOptions() {
    }

    public void showBorderOptions() {
    }

    public void showRatioOptions() {
    }

    public void showBackgroundOptions() {
    }

    public void prepareToolChange() {
    }

    public void slideUp(View panel) {
    }

    public void slideDown(View panel) {
    }

    public void adjustForPanel(View panel) {
    }

    /**
     * Makes the thumbnails of pieceImages for the pieces panel.
     */
    public class PieceImagesTask extends AsyncTask<Void, Void, List<Bitmap>> {
        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            return pieceImages;
        }
    }
}
