/*
 * Builds a collage editor around one PuzzleView. onCreate wires the panels and listeners, picks
 * the candidate layouts from the number of photo paths, and hands the paths to LoadPhotosTask,
 * whose main-thread half adds each decoded photo as a piece. Each settings, background or pieces
 * panel slides up in place of the tool strip and is left through closePanel, which brings the
 * strip back, re-anchors the collage above it and re-enables touch on the collage. The cancel
 * paths write back a snapshot held in the saved* fields or in backgroundSelection, so those must
 * be filled before a panel opens. Replacing a piece goes out to ImagePickerActivity and comes back
 * through LoadPhotosTask in replace mode, and saving renders on the main thread and writes the
 * file in SaveCollageTask.
 */
package com.velvavo.sax.pic.photocollege_module.photocollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.filter.FilterDialogFragment;
import app.collage.filter.FilterUtils;
import app.collage.puzzle.PuzzleLayout;
import app.collage.puzzle.PuzzleView;
import app.collage.puzzle.adapter.PieceAdapter;
import app.collage.puzzle.piece.background.BackgroundOption;
import app.collage.puzzle.piece.background.ImageAdapter;
import app.collage.tools.EditTool;
import app.collage.tools.ToolsAdapter;
import app.media.FileUtils;
import app.res.main.ui.collage.photo.features.picker.adapters.PickerImageAdapter;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.activity.MyCreationCategory;
import com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity.ImagePickerActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The collage editor: the picked photos (extra "KEY_DATA_RESULT") in a PuzzleView, with a tool
 * strip (layout, border, ratio, background, filter) whose panels slide over it, and a per-piece
 * filter dialog. A tapped piece can have its photo replaced from ImagePickerActivity. Save draws
 * the collage into a PNG in FileUtils.collageDir and opens My Creation on its collage tab.
 */
public class PuzzleViewActivity extends AppCompatActivity implements FilterDialogFragment.EditorHost, ToolsAdapter.ToolsListener {
    /**
     * Request code for the picker started by Replace; onActivityResult acts only on a result that
     * carries this code, RESULT_OK and non-null data.
     */
    public static final int REQUEST_REPLACE = 301;
    /**
     * Width in pixels of the saved collage.
     */
    public static final int OUTPUT_WIDTH = 1080;
    /**
     * Longest side in pixels of a photo as the collage holds it.
     */
    public static final int PHOTO_SIZE = 1024;
    /**
     * Width-over-height ratios, each equal to its label's first number divided by its second. They
     * are paired by index with RATIO_LABELS, so both arrays must keep the same length and order:
     * showRatioOptions reads them with one index, and markRatios matches RATIOS[i] to row child i.
     */
    public static final float[] RATIOS = {1f, 4f / 5f, 3f / 4f, 2f / 3f, 9f / 16f, 5f / 4f, 4f / 3f, 3f / 2f, 16f / 9f};
    public static final String[] RATIO_LABELS = {"1:1", "4:5", "3:4", "2:3", "9:16", "5:4", "4:3", "3:2", "16:9"};
    /**
     * Turned in this order into ColorDrawables for the colour tab, so a row position there is an
     * index into this array.
     */
    public static final int[] BACKGROUND_COLORS = {Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFE53935, 0xFFF06292,
            0xFF8E24AA, 0xFF1E88E5, 0xFF00897B, 0xFF43A047, 0xFFFDD835, 0xFFFB8C00, 0xFF6D4C41};
    /**
     * Drawable resources for the image tab, loaded once in onCreate; onBackgroundClick casts a
     * copy of the chosen one to BitmapDrawable, so each must inflate to a bitmap drawable.
     */
    public static final int[] BACKGROUND_IMAGES = {R.drawable.bg_collage_sky, R.drawable.bg_collage_leaf,
            R.drawable.bg_collage_sand, R.drawable.bg_collage_lilac};

    /**
     * Holds backgroundType, which the colour and image tabs write and showBackgroundOptions reads
     * to choose the row's list.
     */
    public MyApplication application;
    public PuzzleView puzzleView;
    /**
     * Reset to EditTool.NONE whenever closePanel runs.
     */
    public EditTool currentTool;

    /**
     * The layout settings when a settings panel opened, restored when it is cancelled.
     */
    public PuzzleLayout savedLayout;
    /**
     * The aspect ratio, corner radius and padding in pixels as PuzzleView reported them when the
     * settings panel opened; cancelSettings writes all of them back along with savedLayout.
     */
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
    /**
     * cancelBackground reads isColor to choose between the saved color and the saved drawable; the
     * other field is ignored.
     */
    public BackgroundOption.Selection backgroundSelection = new BackgroundOption.Selection();
    /**
     * Full-size piece photos gathered for the pieces panel; PieceImagesTask scales each one to a
     * 160-pixel-wide thumbnail, and the panel's close button empties the list.
     */
    public List<Bitmap> pieceImages = new ArrayList<>();

    /**
     * Layouts offered for the photo count. Index i here is child i of layoutRow, which markLayouts
     * relies on.
     */
    public List<PuzzleLayout> layouts;
    /**
     * The background row's contents, one Drawable per entry of BACKGROUND_COLORS and
     * BACKGROUND_IMAGES; showBackgroundOptions swaps the adapter between these two lists.
     */
    public List<Drawable> backgroundColors = new ArrayList<>();
    public List<Drawable> backgroundImages = new ArrayList<>();
    public View collageContainer;
    public View replaceButton;
    public TextView settingsTitle;
    public View layoutOptions, borderOptions, ratioOptions;
    public LinearLayout layoutRow, ratioRow;
    public SeekBar paddingSeek, radianSeek;
    public TextView colorTab, imageTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_view);
        application = MyApplication.instance;
        // Precondition: the starting Intent must carry this list, since its size picks the layouts
        // below and a missing extra gives null here.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");

        puzzleView = findViewById(R.id.puzzleView);
        collageContainer = findViewById(R.id.collageContainer);
        toolsPanel = findViewById(R.id.rvCollageTools);
        settingsPanel = findViewById(R.id.settingsPanel);
        backgroundPanel = findViewById(R.id.backgroundPanel);
        piecesPanel = findViewById(R.id.piecesPanel);
        backgroundList = findViewById(R.id.rvBackground);
        pieceList = findViewById(R.id.rvPieces);
        replaceButton = findViewById(R.id.btnCollageReplace);
        settingsTitle = findViewById(R.id.tvSettingsTitle);
        layoutOptions = findViewById(R.id.layoutOptions);
        borderOptions = findViewById(R.id.borderOptions);
        ratioOptions = findViewById(R.id.ratioOptions);
        layoutRow = findViewById(R.id.llLayouts);
        ratioRow = findViewById(R.id.llRatios);
        paddingSeek = findViewById(R.id.sbPiecePadding);
        radianSeek = findViewById(R.id.sbPieceRadian);
        colorTab = findViewById(R.id.tvBackgroundColor);
        imageTab = findViewById(R.id.tvBackgroundImage);

        // The first layout for that count is applied at once; the photos arrive later from
        // LoadPhotosTask.
        layouts = PuzzleLayout.layoutsFor(paths.size());
        puzzleView.setPuzzleLayout(layouts.get(0));
        // 4 dp in pixels, e.g. 10.5 at density 2.625. showBorderOptions converts this back, so the
        // padding bar first shows 4.
        puzzleView.setPiecePadding(4 * getResources().getDisplayMetrics().density);
        // A negative index means no piece is selected, which hides Replace.
        puzzleView.pieceSelectedListener = index -> replaceButton.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);

        ((RecyclerView) toolsPanel).setAdapter(new ToolsAdapter(this));

        // Colours are wrapped as ColorDrawables so that one ImageAdapter can show colours and
        // images alike; onBackgroundClick tells them apart by type.
        for (int color : BACKGROUND_COLORS) {
            backgroundColors.add(new ColorDrawable(color));
        }
        for (int res : BACKGROUND_IMAGES) {
            backgroundImages.add(ContextCompat.getDrawable(this, res));
        }
        ImageAdapter imageAdapter = new ImageAdapter();
        // A row tap passes the adapter position, which indexes whichever list
        // showBackgroundOptions installed.
        imageAdapter.listener = this::onBackgroundClick;
        backgroundList.setAdapter(imageAdapter);
        PieceAdapter pieceAdapter = new PieceAdapter();
        // Tapping a piece thumbnail opens the filter dialog for the piece at that position.
        pieceAdapter.listener = this::showFilterDialog;
        pieceList.setAdapter(pieceAdapter);

        findViewById(R.id.imgCollageBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnCollageSave).setOnClickListener(v -> saveCollage());
        // The result comes back to onActivityResult under REQUEST_REPLACE and replaces the photo
        // of the piece PuzzleView then holds as selected.
        replaceButton.setOnClickListener(v -> startActivityForResult(new Intent(this, ImagePickerActivity.class), REQUEST_REPLACE));
        findViewById(R.id.imgSettingsCancel).setOnClickListener(v -> cancelSettings());
        // Done keeps the live changes, so it only closes; cancel goes through cancelSettings to
        // write the snapshot back.
        findViewById(R.id.imgSettingsDone).setOnClickListener(v -> closePanel(settingsPanel));
        findViewById(R.id.imgBackgroundCancel).setOnClickListener(v -> cancelBackground());
        findViewById(R.id.imgBackgroundDone).setOnClickListener(v -> closePanel(backgroundPanel));
        findViewById(R.id.imgPiecesClose).setOnClickListener(v -> {
            // The pieces panel gathers the piece images again next time, with any replaced since.
            pieceImages.clear();
            closePanel(piecesPanel);
        });
        // Both tabs first record the choice in the shared application object, because
        // showBackgroundOptions reads it from there.
        colorTab.setOnClickListener(v -> {
            application.backgroundType = BackgroundOption.Type.COLOR;
            showBackgroundOptions();
        });
        imageTab.setOnClickListener(v -> {
            application.backgroundType = BackgroundOption.Type.IMAGE;
            showBackgroundOptions();
        });
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bars count dp; the view takes pixels.
                float pixels = progress * getResources().getDisplayMetrics().density;
                // One listener serves both bars, so any bar other than paddingSeek is treated as
                // the radius bar.
                if (seekBar == paddingSeek) {
                    puzzleView.setPiecePadding(pixels);
                } else {
                    puzzleView.setPieceRadian(pixels);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        paddingSeek.setOnSeekBarChangeListener(seekListener);
        radianSeek.setOnSeekBarChangeListener(seekListener);

        // Decoding runs off the main thread, and paths that fail to decode are skipped, so the
        // collage can end up with fewer pieces than paths.
        new LoadPhotosTask(paths, false).execute();
    }

    /**
     * Opens the settings panel on the layout row. The previews are built only the first time,
     * because layoutRow keeps its children afterwards.
     */
    public void showLayoutOptions() {
        settingsTitle.setText(R.string.collage_layout);
        showOptions(layoutOptions);
        if (layoutRow.getChildCount() == 0) {
            // A 56 dp preview, e.g. 168 px at density 3, so the holder's padding and side margins
            // of size/14 come to 12 px each.
            int size = Math.round(56 * getResources().getDisplayMetrics().density);
            for (PuzzleLayout layout : layouts) {
                // The preview ignores touches, so a tap reaches the framed holder around it.
                PuzzleView preview = new PuzzleView(this);
                preview.setTouchEnable(false);
                preview.setPuzzleLayout(layout);
                preview.setPiecePadding(2 * getResources().getDisplayMetrics().density);
                FrameLayout holder = new FrameLayout(this);
                holder.setBackgroundResource(R.drawable.collage_thumb_frame);
                holder.setPadding(size / 14, size / 14, size / 14, size / 14);
                holder.addView(preview, new FrameLayout.LayoutParams(size, size));
                // Each holder captures its own layout, applies it to the main view and moves the
                // selection mark to itself.
                holder.setOnClickListener(v -> {
                    puzzleView.setPuzzleLayout(layout);
                    markLayouts();
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(size / 14, 0, size / 14, 0);
                layoutRow.addView(holder, params);
            }
        }
        // Runs on every opening, because the layout may have changed since the row was built.
        markLayouts();
    }

    /**
     * Marks the row child whose layout is, by reference, the view's current one. This relies on
     * the row having been built from layouts in the same order.
     */
    public void markLayouts() {
        for (int i = 0; i < layoutRow.getChildCount(); i++) {
            layoutRow.getChildAt(i).setSelected(layouts.get(i) == puzzleView.getPuzzleLayout());
        }
    }

    /**
     * Sets the bars from the view's current pixel values divided by density, e.g. 10.5 px at
     * density 2.625 gives 4. Setting the progress calls the shared listener, which writes the
     * rounded dp value back to the view.
     */
    public void showBorderOptions() {
        settingsTitle.setText(R.string.collage_border);
        showOptions(borderOptions);
        float density = getResources().getDisplayMetrics().density;
        paddingSeek.setProgress(Math.round(puzzleView.getPiecePadding() / density));
        radianSeek.setProgress(Math.round(puzzleView.getPieceRadian() / density));
    }

    public void showRatioOptions() {
        settingsTitle.setText(R.string.collage_ratio);
        showOptions(ratioOptions);
        if (ratioRow.getChildCount() == 0) {
            // A 4 dp gap: each button is padded by 4 gaps at the sides and 3 at the top and
            // bottom, and keeps one gap of margin on every side.
            int gap = Math.round(4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < RATIOS.length; i++) {
                float ratio = RATIOS[i];
                TextView button = new TextView(this);
                button.setText(RATIO_LABELS[i]);
                button.setTextColor(getResources().getColor(R.color.a_text_dark));
                button.setBackgroundResource(R.drawable.collage_thumb_frame);
                button.setPadding(gap * 4, gap * 3, gap * 4, gap * 3);
                // ratio is a fresh local in each iteration, so each button applies its own entry.
                button.setOnClickListener(v -> {
                    puzzleView.setAspectRatio(ratio);
                    markRatios();
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(gap, gap, gap, gap);
                ratioRow.addView(button, params);
            }
        }
        markRatios();
    }

    /**
     * This is an exact float comparison, so a row is marked only when the view's ratio is the very
     * value stored in RATIOS, as the buttons set it.
     */
    public void markRatios() {
        for (int i = 0; i < ratioRow.getChildCount(); i++) {
            ratioRow.getChildAt(i).setSelected(RATIOS[i] == puzzleView.getAspectRatio());
        }
    }

    /**
     * Shows one of the settings panel's three option rows.
     */
    public void showOptions(View options) {
        layoutOptions.setVisibility(options == layoutOptions ? View.VISIBLE : View.GONE);
        borderOptions.setVisibility(options == borderOptions ? View.VISIBLE : View.GONE);
        ratioOptions.setVisibility(options == ratioOptions ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the background row with colours or images, as application.backgroundType says.
     */
    public void showBackgroundOptions() {
        // Chooses the list, resets the adapter's selection to none, refreshes the row and marks
        // the matching tab; the background already applied stays on the collage.
        boolean images = application.backgroundType == BackgroundOption.Type.IMAGE;
        ImageAdapter adapter = (ImageAdapter) backgroundList.getAdapter();
        adapter.images = images ? backgroundImages : backgroundColors;
        adapter.selectedIndex = -1;
        adapter.notifyDataSetChanged();
        colorTab.setSelected(!images);
        imageTab.setSelected(images);
    }

    public void onBackgroundClick(int position) {
        // position indexes the list currently installed in the adapter, so the same position means
        // a colour or an image depending on the open tab.
        Drawable drawable = ((ImageAdapter) backgroundList.getAdapter()).images.get(position);
        if (drawable instanceof ColorDrawable) {
            // ColorDrawable entries come only from BACKGROUND_COLORS; any other entry here is one
            // of the BACKGROUND_IMAGES drawables.
            puzzleView.setColorBackground(((ColorDrawable) drawable).getColor());
        } else {
            // A drawable of its own (the row's thumbnail keeps the listed one), repeated over the
            // collage as a pattern.
            BitmapDrawable image = (BitmapDrawable) drawable.getConstantState().newDrawable(getResources());
            image.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            puzzleView.setImageBackground(image);
        }
    }

    /**
     * Clears the selected piece (and so hides Replace) before a tool's panel opens.
     */
    public void prepareToolChange() {
        puzzleView.clearHandling();
    }

    /**
     * Shows the panel and slides it up into place over 200 ms, starting one of its own heights
     * below.
     */
    public void slideUp(View panel) {
        panel.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        panel.startAnimation(animation);
    }

    public void slideDown(View panel) {
        // Clearing the animation first stops a slide-up still in progress, so the panel does not
        // keep drawing after it is gone.
        panel.clearAnimation();
        panel.setVisibility(View.GONE);
    }

    /**
     * Fits the collage into the space above panel.
     */
    public void adjustForPanel(View panel) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collageContainer.getLayoutParams();
        // Setting a RelativeLayout rule again for the same verb replaces the old anchor, so only
        // the latest panel bounds the collage.
        params.addRule(RelativeLayout.ABOVE, panel.getId());
        collageContainer.setLayoutParams(params);
    }

    /**
     * Back to the tool strip, with touch on the collage again.
     */
    public void closePanel(View panel) {
        // The order is: hide the closing panel, slide the strip back, re-anchor the collage above
        // the strip, then reset touch and the current tool.
        slideDown(panel);
        slideUp(toolsPanel);
        adjustForPanel(toolsPanel);
        puzzleView.setTouchEnable(true);
        currentTool = EditTool.NONE;
    }

    public void cancelSettings() {
        // Writes back the four values saved when the panel opened, then closes the panel as Done
        // does.
        puzzleView.setPuzzleLayout(savedLayout);
        puzzleView.setAspectRatio(savedAspectRatio);
        puzzleView.setPieceRadian(savedPieceRadian);
        puzzleView.setPiecePadding(savedPiecePadding);
        closePanel(settingsPanel);
    }

    /**
     * Puts back the background the panel found (mirrored into backgroundSelection when it opened).
     */
    public void cancelBackground() {
        if (backgroundSelection.isColor) {
            puzzleView.setColorBackground(backgroundSelection.color);
        } else {
            puzzleView.setImageBackground(backgroundSelection.drawable);
        }
        closePanel(backgroundPanel);
    }

    /**
     * Selects piece index and opens the filter dialog on its photo, with one thumbnail per filter.
     */
    public void showFilterDialog(int index) {
        // Selects the piece in the view, then filters one 160-pixel-wide copy once per
        // FilterUtils.filterItems entry, so thumbnail i matches filter item i.
        puzzleView.selectPiece(index);
        Bitmap source = puzzleView.getPuzzlePieces().get(index).image;
        Bitmap thumb = scaleToWidth(source, 160);
        List<Bitmap> thumbnails = new ArrayList<>();
        for (FilterUtils.FilterItem item : FilterUtils.filterItems) {
            thumbnails.add(FilterUtils.applyFilter(thumb, item.key));
        }
        FilterDialogFragment dialog = new FilterDialogFragment();
        dialog.host = this;
        // The dialog gets the piece's full-size photo along with the small previews.
        dialog.sourceBitmap = source;
        dialog.bitmaps = thumbnails;
        dialog.show(getSupportFragmentManager(), "FilterDialogFragment");
    }

    /**
     * Keeps the aspect ratio: a 4000×3000 bitmap scaled to width 160 gets height
     * round(160·3000/4000) = 120. The max keeps a very wide bitmap at a height of 1, e.g.
     * 10000×20, whose height would otherwise round to 0.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth())), true);
    }

    public void saveCollage() {
        // The collage is drawn at OUTPUT_WIDTH wide on the main thread; only the file write runs
        // in the task.
        new SaveCollageTask(puzzleView.createBitmap(OUTPUT_WIDTH)).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the collage as it is.
        if (requestCode == REQUEST_REPLACE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = new ArrayList<>();
            // The single picked path goes into a list so that the task that builds the collage can
            // also do the replace.
            paths.add(data.getStringExtra(PickerImageAdapter.EXTRA_SELECTED_PATH));
            new LoadPhotosTask(paths, true).execute();
        }
    }

    /**
     * Back closes an open panel as its cancel does, else leaves the editor.
     */
    @Override
    public void onBackPressed() {
        // Panels are checked in this order, so if more than one were visible the settings panel
        // would be cancelled first.
        if (settingsPanel.getVisibility() == View.VISIBLE) {
            cancelSettings();
        } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
            cancelBackground();
        } else if (piecesPanel.getVisibility() == View.VISIBLE) {
            // Clicking the close button runs its listener, which also empties pieceImages.
            findViewById(R.id.imgPiecesClose).performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The photo at path, halved until its longer side is at most maxSide, turned upright by its
     * EXIF orientation.
     */
    public static Bitmap decodePhoto(String path, int maxSide) throws IOException {
        // The first pass reads only the dimensions, so the sample size is chosen before any pixels
        // are allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size until the reduced longer side fits, using integer division. For
        // 4000×3000 and 1024: 4000 > 1024, then 2000 > 1024, then 1000 fits, so inSampleSize is 4
        // and the photo decodes at 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The file is opened again because the first stream was used up by the bounds pass.
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // BitmapFactory returns null instead of throwing for data it cannot decode; this turns
        // that into the IOException the caller already handles.
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int degrees;
        try (InputStream in = new FileInputStream(path)) {
            // The EXIF angle is read from a third stream; 0 means the decoded pixels are already
            // upright.
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating the whole bitmap with filtering swaps its width and height for 90 or 270
        // degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes photos (a photo that can't be read is left out); they become the collage's pieces, or with replace the
     * selected piece's photo.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, List<Bitmap>> {
        /**
         * The paths, in order. Entry i of the decoded list pairs with paths.get(i), so the two
         * lists must stay the same length.
         */
        public final List<String> paths;
        /**
         * true sends every decoded bitmap to PuzzleView.replace instead of addPiece.
         */
        public final boolean replace;

        public LoadPhotosTask(List<String> paths, boolean replace) {
            this.paths = paths;
            this.replace = replace;
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (String path : paths) {
                try {
                    bitmaps.add(decodePhoto(path, PHOTO_SIZE));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null placeholder keeps the list aligned with paths for onPostExecute.
                    bitmaps.add(null);
                }
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Runs on the main thread, where PuzzleView may be changed. Null slots are skipped, so
            // an unreadable photo just means one piece fewer.
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) == null) {
                    continue;
                }
                if (replace) {
                    // Each photo is passed along with its path, just as for new pieces.
                    puzzleView.replace(bitmaps.get(i), paths.get(i));
                } else {
                    puzzleView.addPiece(bitmaps.get(i), paths.get(i));
                }
            }
        }
    }

    /**
     * Makes the thumbnails of pieceImages for the pieces panel, then fits the collage above it.
     */
    public class PieceImagesTask extends AsyncTask<Void, Void, List<Drawable>> {
        @Override
        protected List<Drawable> doInBackground(Void... voids) {
            List<Drawable> thumbnails = new ArrayList<>();
            // Reads pieceImages off the main thread, so the list must not change until this
            // finishes.
            for (Bitmap image : pieceImages) {
                thumbnails.add(new BitmapDrawable(getResources(), scaleToWidth(image, 160)));
            }
            return thumbnails;
        }

        @Override
        protected void onPostExecute(List<Drawable> thumbnails) {
            // Installs the thumbnails with no selection and refreshes the list, and only then fits
            // the collage above the pieces panel.
            PieceAdapter adapter = (PieceAdapter) pieceList.getAdapter();
            adapter.images = thumbnails;
            adapter.selectedIndex = -1;
            adapter.notifyDataSetChanged();
            adjustForPanel(piecesPanel);
        }
    }

    /**
     * Writes the collage PNG into the collage folder, then shows it in My Creation's collage tab.
     */
    public class SaveCollageTask extends AsyncTask<Void, Void, String> {
        public final Bitmap bitmap;

        public SaveCollageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; onPostExecute does not use the returned path.
            return FileUtils.saveBitmap(PuzzleViewActivity.this, bitmap, FileUtils.collageDir);
        }

        @Override
        protected void onPostExecute(String path) {
            // The toast and the move to MyCreationCategory with "isSelectedFrom" 1 happen whatever
            // saveBitmap returned. finish closes the editor, so Back from there does not return to
            // it.
            Toast.makeText(PuzzleViewActivity.this, R.string.collage_saved, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PuzzleViewActivity.this, MyCreationCategory.class);
            intent.putExtra("isSelectedFrom", 1);
            startActivity(intent);
            finish();
        }
    }
}
