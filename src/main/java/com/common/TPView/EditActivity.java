/*
 * Editor screen built on one FrameLayout, canvasLayout, sized to the photo's pixels and scaled to
 * fit; it holds the photo, the overlay drawable, the frame, and text and sticker layers. Many
 * small listener classes receive this activity and work on its public fields, so selectedTextView
 * and selectedStickerView are shared state: the add methods call deselectAll before selecting, and
 * every style change ends in refreshCanvas. Panels under the canvas switch through showSubPanel
 * and hidePanel, and sub-panels inside a tab through showAnimationSub and closeSubPanel. Saving
 * draws canvasLayout into a bitmap of the photo's size.
 */
package com.common.TPView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.TPView.button.ButtonLongPress;
import com.common.TPView.view.LockableHorizontalScrollView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.activity.ShareImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.collage.filter.FilterUtils;
import app.edit.gesture.GestureMarker;
import app.edit.gesture.ItemTapHandler;
import app.edit.gesture.TouchMarker;
import app.edit.listeners.ShadowColorListener;
import app.edit.listeners.FormatTabClickListener;
import app.edit.listeners.FontTabClickListener;
import app.edit.listeners.ColorTabClickListener;
import app.edit.listeners.SpacingTabClickListener;
import app.edit.listeners.OpacityTabClickListener;
import app.edit.listeners.ShadowTabClickListener;
import app.edit.listeners.StrokeTabClickListener;
import app.edit.listeners.BoxTabClickListener;
import app.edit.listeners.CopyStateClickListener;
import app.edit.listeners.DelayedViewHideTask;
import app.edit.listeners.DialogCancelListener;
import app.edit.listeners.EditorCallbackHolder;
import app.edit.listeners.EditorTouchCallbackHolder;
import app.edit.listeners.ExitDialogConfirmListener;
import app.edit.listeners.ExitRequestHandler;
import app.edit.listeners.AlignLeftClickListener;
import app.edit.listeners.AlignCenterClickListener;
import app.edit.listeners.HideViewRunnable;
import app.edit.listeners.TextGradientListener;
import app.edit.listeners.BoxGradientListener;
import app.edit.listeners.LongPressCanvasScrollListener;
import app.edit.listeners.LongPressDownScrollListener;
import app.edit.listeners.LongPressLeftScrollListener;
import app.edit.listeners.LongPressRightScrollListener;
import app.edit.listeners.LongPressUpScrollListener;
import app.edit.listeners.AddTextClickListener;
import app.edit.listeners.BoxColorListener;
import app.edit.listeners.TextColorListener;
import app.edit.listeners.PanNegativeListener;
import app.edit.listeners.PanPositiveListener;
import app.edit.listeners.PanVerticalListener;
import app.edit.listeners.StrokeColorListener;
import app.edit.listeners.ShowBoxOpacityClickListener;
import app.edit.listeners.ShowBoxBorderClickListener;
import app.edit.listeners.ShowBoxPaddingClickListener;
import app.edit.listeners.ShowBoxCornersClickListener;
import app.edit.listeners.ShowBoxColorsClickListener;
import app.edit.listeners.ShowBoxGradientsClickListener;
import app.edit.listeners.ShowTextGradientsClickListener;
import app.edit.listeners.ShowPalettesClickListener;
import app.edit.listeners.ShowTextColorsClickListener;
import app.edit.listeners.ShowLettersClickListener;
import app.edit.listeners.ShowEffectClickListener;
import app.edit.listeners.CurveTabClickListener;
import app.edit.listeners.LetterColorListener;
import app.edit.listeners.BoxBorderColorListener;
import app.edit.listeners.ToggleCaseClickListener;
import app.edit.listeners.ToggleBoldClickListener;
import app.edit.listeners.ToggleUnderlineClickListener;
import app.edit.listeners.ToggleItalicClickListener;
import app.edit.listeners.ViewSettingsListener;
import app.edit.listeners.assets.DrawableAssets;
import app.editor.adapters.DrawableAdapter;
import app.editor.adapters.FilterAdapter;
import app.frame.FrameCategoryFragment;
import app.media.FileUtils;
import app.photo.editor.sticker.StickerView;
import app.text.style.TextStyle;
import app.ui.mask.colors.ColorActionListener;
import app.ui.mask.colors.ColorAdapter;
import app.ui.mask.colors.SquareColorAdapter;
import app.ui.util.ColorSentinels;
import app.ui.util.UiUtils;
import app.dialog.ColorPickerDialog;
import sticker.picker.StickerFragment;
import ui.picker.font.FontAdapter;
import ui.picker.gradient.GradientAdapter;
import ui.picker.gradient.GradientItem;
import ui.picker.letter.LetterAdapter;
import ui.picker.palette.PaletteAdapter;
import ui.picker.palette.PaletteModel;

/**
 * The photo editor: the photo from the Photo Blender (FileUtils.cachedBitmap) on a canvas of its
 * own pixel size, with text layers, stickers, a drawable overlay, a filter and a frame on it. The
 * panel of the selected layer opens under the canvas. Save writes the canvas as a PNG into "Photo
 * Blender Master" and opens the share screen.
 */
public class EditActivity extends AppCompatActivity implements GestureMarker, TouchMarker,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPickerDialog.ColorPickerHost {

    /**
     * The swatches of every colour list, after its none (and picker) cell.
     */
    public static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800,
            0xFF795548, 0xFF9E9E9E};
    /**
     * Start and end colour of each gradient, in pairs.
     */
    public static final int[] GRADIENTS = {0xFFF44336, 0xFFFFEB3B, 0xFF2196F3, 0xFF00E5FF,
            0xFF9C27B0, 0xFFFF4081, 0xFF4CAF50, 0xFFCDDC39, 0xFFFF9800, 0xFFD50000, 0xFF000000,
            0xFFBDBDBD};
    /**
     * The letter palettes.
     */
    public static final int[][] PALETTES = {
            {0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0},
            {0xFFFF4081, 0xFFFFFFFF},
            {0xFF00BCD4, 0xFF3F51B5, 0xFF009688},
            {0xFFFFEB3B, 0xFF000000},
            {0xFF795548, 0xFFFF9800, 0xFFFFE0B2, 0xFF5D4037}};
    /**
     * Where white sits in the fill colour list (after none and picker): a new text is white.
     */
    public static final int WHITE_POSITION = 2;

    public MyApplication app;

    /**
     * Tab labels, reset together through tabLabels by applyTextColors and tinted one at a time by
     * the tab listeners.
     */
    public TextView controlsLabel, fontLabel, colorLabel, spacingLabel, opacityLabel, shadowLabel, borderLabel,
            backgroundLabel, curveLabel;
    public ImageView formatMenuButton, fontMenuButton, colorMenuButton, spacingMenuButton, opacityMenuButton,
            shadowMenuButton, borderMenuButton, backgroundMenuButton, effectMenuButton, alignLeftButton,
            alignCenterButton, drawableImageView, frameBackgroundView;
    /**
     * The tab panels of the text panel; editPanels holds these plus backgroundScroll, so
     * hideEditPanels can hide them all at once.
     */
    public View textControlsLayout, fontLayout, colorTextLayout, spacingLayout, opacityLayout, shadowLayout,
            borderSubLayout, curveLayout;
    /**
     * Sub-panels that showAnimationSub slides in; at most one shows at a time, and openSubPanel
     * tracks it.
     */
    public View backgroundColorRecycler, gradientSubBackgroundLayout, gradientSubTextLayout, paletteRecycler,
            textColorRecycler, colorWordSubLayout, opacitySubBackgroundLayout, borderSubBackgroundLayout,
            endSubBackgroundLayout, roundSubBackgroundLayout;
    public View textSubLayout, stickerSubLayout, toggleSubOptionButton, backSubMenuButton, addStickerButton,
            subPanelLayout;
    public View drawableOptionsView, drawableContainer, drawableLayout;
    /**
     * The box tab's strip: box sub-panel listeners lock it, and closeSubPanel is the only place in
     * this class that unlocks it.
     */
    public LockableHorizontalScrollView backgroundScroll;
    public SeekBar stickerOpacitySeek, hueStickerSeek;

    /**
     * The text layer the panels act on, or null. The text panel's listeners read its style without
     * a null check, so they rely on a text being selected whenever that panel can be used.
     */
    public app.text.style.StickerView selectedTextView;
    public StickerView selectedStickerView;
    /**
     * Kept in step with the sticker panel by showSubPanel and hideStickerPanel.
     */
    public boolean isStickerPanelOpen;
    /**
     * This is 2 dp in pixels, set in onCreate: 6 px at density 3.
     */
    public int moveStepPx;
    /**
     * Made during construction on the main thread, so every task posted to it runs on the UI
     * thread.
     */
    public Handler handler = new Handler();
    public int pendingRequestCode;
    /**
     * Null unless setupAds created it; saveImage checks for that before showing it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Replaced for each text by syncTextPanel; setCharacterColor reads its selected positions.
     */
    public LetterAdapter letterAdapter;
    public String selectedDrawableName;

    /**
     * The canvas holds the photo, the overlay, the frame and then the layers, in drawing order.
     */
    public FrameLayout canvasArea, canvasLayout;
    public ImageView photoImageView;
    public View addTextButton, drawablesButton, filtersButton, framesButton, colorOptionsRow, textArrowsLayout,
            stickerArrowsLayout, drawablePanel, stickerContainer, frameContainer;
    /**
     * letterRecycler gets a new adapter for each text; filterRecycler also counts as one of the
     * four panels under the canvas.
     */
    public RecyclerView letterRecycler, filterRecycler;
    /**
     * Arrays filled by bindViews, so loops can reset all tool buttons at once or hide all tab
     * panels.
     */
    public View[] toolButtons, editPanels;
    public TextView[] tabLabels;
    public ImageView[] tabIcons;
    public SeekBar letterSpacingSeek, lineSpacingSeek, textOpacitySeek, shadowBlurSeek, strokeWidthSeek,
            boxOpacitySeek, boxBorderWidthSeek, boxPaddingSeek, boxCornerSeek, stickerBorderSeek;
    /**
     * System fonts, app fonts, imported fonts, then the null import cell; indexes into this list
     * are what style.fontPosition stores.
     */
    public List<Typeface> fonts;
    public FontAdapter fontAdapter;
    /**
     * Each list gets its own item list from colorItems, so their selected positions are
     * independent.
     */
    public ColorAdapter textColorAdapter, letterColorAdapter, shadowColorAdapter, strokeColorAdapter,
            boxColorAdapter, boxBorderColorAdapter;
    public GradientAdapter textGradientAdapter, boxGradientAdapter, stickerGradientAdapter;
    public PaletteAdapter paletteAdapter;
    public SquareColorAdapter stickerColorAdapter, stickerBorderAdapter;
    /**
     * Filled from DrawableAssets; its selectedPosition goes back to -1 when the overlay is
     * removed.
     */
    public DrawableAdapter drawableAdapter;
    /**
     * Made only on the first tap of the filter button, because building its thumbnails costs one
     * filter pass each.
     */
    public FilterAdapter filterAdapter;
    /**
     * The photo as shown: the blender's snapshot, or the filtered copy of it.
     */
    public Bitmap photoBitmap;
    /**
     * The text the text panel was last filled from, and the sub-panel open in it (or null).
     */
    public app.text.style.StickerView panelTextView;
    /**
     * Replaced by showAnimationSub and cleared by closeSubPanel; null means no sub-panel is open.
     */
    public View openSubPanel;
    /**
     * The delayed hide of a sub-panel sliding out, kept so showAnimationSub can cancel the timer
     * and run it early.
     */
    public HideViewRunnable pendingHide;
    /**
     * Whether the move arrows show above the panel of the selected layer (the toggle button).
     */
    public boolean subOptionsShown = true;
    /**
     * The picker id (24..30) of the colour dialog that is open: the property it colours.
     */
    public int pickerId;
    /**
     * The path that saveBitmap returned in the last save, read by startShareActivity.
     */
    public String savedImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        app = (MyApplication) getApplication();
        // Assigned before the snapshot check, so it points at this activity even if the activity
        // finishes at once.
        MyApplication.editActivity = this;
        // The blender hands its snapshot over in FileUtils.cachedBitmap; without it there is
        // nothing to edit.
        if (FileUtils.cachedBitmap == null) {
            // Returning right after finish skips the setup, which would need photoBitmap.
            finish();
            return;
        }
        // The snapshot itself is shown until a filter replaces photoBitmap; FileUtils.cachedBitmap
        // keeps the original for every later filter.
        photoBitmap = FileUtils.cachedBitmap;
        moveStepPx = UiUtils.dpToPx(this, 2);
        // bindViews must run first, because every setup step uses the fields it assigns;
        // setupCanvas also needs photoBitmap from above.
        bindViews();
        setupCanvas();
        setupTextPanel();
        setupStickerPanel();
        setupOverlays();
        setupAds();
    }

    /**
     * Finds every view by id and builds the arrays the loops use: editPanels, tabLabels, tabIcons
     * and toolButtons. A layout missing one of these ids leaves the field null, and the failure
     * then comes later, where the field is used.
     */
    public void bindViews() {
        canvasArea = findViewById(R.id.canvasArea);
        canvasLayout = findViewById(R.id.canvasLayout);
        photoImageView = findViewById(R.id.imgEditPhoto);
        drawableContainer = findViewById(R.id.drawableContainer);
        drawableLayout = findViewById(R.id.drawableLayout);
        drawableImageView = findViewById(R.id.imgDrawable);
        frameBackgroundView = findViewById(R.id.imgFrameBackground);
        subPanelLayout = findViewById(R.id.subPanelLayout);
        backSubMenuButton = findViewById(R.id.btnSubBack);
        toggleSubOptionButton = findViewById(R.id.btnSubToggle);
        textArrowsLayout = findViewById(R.id.textArrowsLayout);
        stickerArrowsLayout = findViewById(R.id.stickerArrowsLayout);
        textSubLayout = findViewById(R.id.textSubLayout);
        stickerSubLayout = findViewById(R.id.stickerSubLayout);
        drawablePanel = findViewById(R.id.drawablePanel);
        drawableOptionsView = findViewById(R.id.drawableOptionsView);
        filterRecycler = findViewById(R.id.rvFilters);
        stickerContainer = findViewById(R.id.stickerContainer);
        frameContainer = findViewById(R.id.frameContainer);

        textControlsLayout = findViewById(R.id.textControlsLayout);
        fontLayout = findViewById(R.id.rvFonts);
        colorTextLayout = findViewById(R.id.colorTextLayout);
        spacingLayout = findViewById(R.id.spacingLayout);
        opacityLayout = findViewById(R.id.opacityLayout);
        shadowLayout = findViewById(R.id.shadowLayout);
        borderSubLayout = findViewById(R.id.borderSubLayout);
        backgroundScroll = findViewById(R.id.backgroundScroll);
        curveLayout = findViewById(R.id.curveLayout);
        // backgroundScroll stands for the box tab here, so hiding the panels hides the whole box
        // strip.
        editPanels = new View[]{textControlsLayout, fontLayout, colorTextLayout, spacingLayout, opacityLayout,
                shadowLayout, borderSubLayout, backgroundScroll, curveLayout};

        colorOptionsRow = findViewById(R.id.colorOptionsRow);
        textColorRecycler = findViewById(R.id.rvTextColors);
        gradientSubTextLayout = findViewById(R.id.gradientSubTextLayout);
        paletteRecycler = findViewById(R.id.rvPalettes);
        colorWordSubLayout = findViewById(R.id.colorWordSubLayout);
        backgroundColorRecycler = findViewById(R.id.rvBoxColors);
        gradientSubBackgroundLayout = findViewById(R.id.gradientSubBackgroundLayout);
        opacitySubBackgroundLayout = findViewById(R.id.opacitySubBackgroundLayout);
        borderSubBackgroundLayout = findViewById(R.id.borderSubBackgroundLayout);
        endSubBackgroundLayout = findViewById(R.id.endSubBackgroundLayout);
        roundSubBackgroundLayout = findViewById(R.id.roundSubBackgroundLayout);

        controlsLabel = findViewById(R.id.txtTabFormat);
        fontLabel = findViewById(R.id.txtTabFont);
        colorLabel = findViewById(R.id.txtTabColor);
        spacingLabel = findViewById(R.id.txtTabSpacing);
        opacityLabel = findViewById(R.id.txtTabOpacity);
        shadowLabel = findViewById(R.id.txtTabShadow);
        borderLabel = findViewById(R.id.txtTabStroke);
        backgroundLabel = findViewById(R.id.txtTabBox);
        curveLabel = findViewById(R.id.txtTabCurve);
        // Nine labels in tab order, from format to curve.
        tabLabels = new TextView[]{controlsLabel, fontLabel, colorLabel, spacingLabel, opacityLabel, shadowLabel,
                borderLabel, backgroundLabel, curveLabel};
        formatMenuButton = findViewById(R.id.imgTabFormat);
        fontMenuButton = findViewById(R.id.imgTabFont);
        colorMenuButton = findViewById(R.id.imgTabColor);
        spacingMenuButton = findViewById(R.id.imgTabSpacing);
        opacityMenuButton = findViewById(R.id.imgTabOpacity);
        shadowMenuButton = findViewById(R.id.imgTabShadow);
        borderMenuButton = findViewById(R.id.imgTabStroke);
        backgroundMenuButton = findViewById(R.id.imgTabBox);
        // tabIcons has no curve icon, so applyTextColors resets the curve label's colour but
        // clears no curve icon.
        tabIcons = new ImageView[]{formatMenuButton, fontMenuButton, colorMenuButton, spacingMenuButton,
                opacityMenuButton, shadowMenuButton, borderMenuButton, backgroundMenuButton};
        effectMenuButton = findViewById(R.id.imgEffect);
        alignLeftButton = findViewById(R.id.imgAlignLeft);
        alignCenterButton = findViewById(R.id.imgAlignCenter);

        letterSpacingSeek = findViewById(R.id.seekLetterSpacing);
        lineSpacingSeek = findViewById(R.id.seekLineSpacing);
        textOpacitySeek = findViewById(R.id.seekTextOpacity);
        shadowBlurSeek = findViewById(R.id.seekShadowBlur);
        strokeWidthSeek = findViewById(R.id.seekStrokeWidth);
        boxOpacitySeek = findViewById(R.id.seekBoxOpacity);
        boxBorderWidthSeek = findViewById(R.id.seekBoxBorderWidth);
        boxPaddingSeek = findViewById(R.id.seekBoxPadding);
        boxCornerSeek = findViewById(R.id.seekBoxCorners);
        stickerOpacitySeek = findViewById(R.id.seekStickerOpacity);
        hueStickerSeek = findViewById(R.id.seekStickerHue);
        stickerBorderSeek = findViewById(R.id.seekStickerBorder);

        addTextButton = findViewById(R.id.btnAddText);
        addStickerButton = findViewById(R.id.btnAddSticker);
        drawablesButton = findViewById(R.id.btnDrawables);
        filtersButton = findViewById(R.id.btnFilters);
        framesButton = findViewById(R.id.btnFrames);
        // The decoration button has no field of its own; it is highlighted and cleared only
        // through this array.
        toolButtons = new View[]{addTextButton, addStickerButton, findViewById(R.id.btnAddDecoration),
                drawablesButton, filtersButton, framesButton};
    }

    /**
     * The canvas gets the photo's pixel size, so layers and the saved PNG work in photo pixels, and
     * is scaled down to fit its area. A touch no layer takes falls on the canvas: the layers have
     * deselected themselves by then, and the panels close shortly after.
     */
    public void setupCanvas() {
        photoImageView.setImageBitmap(photoBitmap);
        // Sizing the canvas to the photo's pixels gives the layers and the saved bitmap one
        // coordinate system, whatever the screen size.
        canvasLayout.setLayoutParams(new FrameLayout.LayoutParams(photoBitmap.getWidth(), photoBitmap.getHeight(),
                Gravity.CENTER));
        // Runs on every layout of the area, so a resized area rescales the canvas.
        canvasArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // The scale never goes above 1: a 4000 by 3000 photo in a 1000 by 1000 area gets
                // min(0.25, 0.333) = 0.25, while a photo smaller than the area stays at 1.
                float scale = Math.min(1f, Math.min((float) v.getWidth() / photoBitmap.getWidth(),
                        (float) v.getHeight() / photoBitmap.getHeight()));
                // Before the area has a size the scale is 0, which would hide the canvas, so that
                // case is skipped.
                if (scale > 0) {
                    canvasLayout.setScaleX(scale);
                    canvasLayout.setScaleY(scale);
                }
            }
        });
        canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Posted on every ACTION_DOWN the canvas sees, even one that lands on a layer.
                    handler.postDelayed(new DelayedViewHideTask(EditActivity.this), 100L);
                }
                // Returning false leaves the event to the canvas's own handling, so this listener
                // only watches.
                return false;
            }
        });
        // Both go to onClick, which tells them apart by id.
        findViewById(R.id.imgEditBack).setOnClickListener(this);
        findViewById(R.id.btnEditSave).setOnClickListener(this);
    }

    /**
     * Wires the text panel: each tab and format button gets its own listener class, then every
     * list is filled and given the listener that writes into the selected text, and finally this
     * activity listens to the text seek bars.
     */
    public void setupTextPanel() {
        addTextButton.setOnClickListener(new AddTextClickListener(this));
        findViewById(R.id.tabFormat).setOnClickListener(new FormatTabClickListener(this));
        findViewById(R.id.tabFont).setOnClickListener(new FontTabClickListener(this));
        findViewById(R.id.tabColor).setOnClickListener(new ColorTabClickListener(this));
        findViewById(R.id.tabSpacing).setOnClickListener(new SpacingTabClickListener(this));
        findViewById(R.id.tabOpacity).setOnClickListener(new OpacityTabClickListener(this));
        findViewById(R.id.tabShadow).setOnClickListener(new ShadowTabClickListener(this));
        findViewById(R.id.tabStroke).setOnClickListener(new StrokeTabClickListener(this));
        findViewById(R.id.tabBox).setOnClickListener(new BoxTabClickListener(this));
        findViewById(R.id.tabCurve).setOnClickListener(new CurveTabClickListener(this));

        // Bold, italic and underline each flip one flag in the selected text's style and refresh
        // it.
        findViewById(R.id.imgBold).setOnClickListener(new ToggleBoldClickListener(this));
        findViewById(R.id.imgItalic).setOnClickListener(new ToggleItalicClickListener(this));
        findViewById(R.id.imgUnderline).setOnClickListener(new ToggleUnderlineClickListener(this));
        findViewById(R.id.imgCase).setOnClickListener(new ToggleCaseClickListener(this));
        alignLeftButton.setOnClickListener(new AlignLeftClickListener(this));
        alignCenterButton.setOnClickListener(new AlignCenterClickListener(this));
        effectMenuButton.setOnClickListener(new ShowEffectClickListener(this));
        findViewById(R.id.imgDuplicate).setOnClickListener(new CopyStateClickListener(this));

        ((ButtonLongPress) findViewById(R.id.btnTextUp)).setLongPressListener(new PanNegativeListener(this));
        ((ButtonLongPress) findViewById(R.id.btnTextRight)).setLongPressListener(new PanPositiveListener(this));
        ((ButtonLongPress) findViewById(R.id.btnTextDown)).setLongPressListener(new PanVerticalListener(this));
        ((ButtonLongPress) findViewById(R.id.btnTextLeft)).setLongPressListener(new LongPressCanvasScrollListener(this));
        // Back closes the open sub-panel and the toggle shows or hides the move arrows, both
        // through onClick.
        backSubMenuButton.setOnClickListener(this);
        toggleSubOptionButton.setOnClickListener(this);

        // Each opener slides in its sub-panel through showAnimationSub; the box opacity and
        // padding openers also lock the box strip first.
        findViewById(R.id.txtTextColour).setOnClickListener(new ShowTextColorsClickListener(this));
        findViewById(R.id.txtTextGradient).setOnClickListener(new ShowTextGradientsClickListener(this));
        findViewById(R.id.txtTextPalette).setOnClickListener(new ShowPalettesClickListener(this));
        findViewById(R.id.txtTextLetters).setOnClickListener(new ShowLettersClickListener(this));
        findViewById(R.id.txtBoxColour).setOnClickListener(new ShowBoxColorsClickListener(this));
        findViewById(R.id.txtBoxGradient).setOnClickListener(new ShowBoxGradientsClickListener(this));
        findViewById(R.id.txtBoxOpacity).setOnClickListener(new ShowBoxOpacityClickListener(this));
        findViewById(R.id.txtBoxBorder).setOnClickListener(new ShowBoxBorderClickListener(this));
        findViewById(R.id.txtBoxPadding).setOnClickListener(new ShowBoxPaddingClickListener(this));
        findViewById(R.id.txtBoxCorners).setOnClickListener(new ShowBoxCornersClickListener(this));

        // Loaded before the adapter that shows them; newTextStyle later takes fonts.get(0) for
        // every new text.
        fonts = loadFonts();
        fontAdapter = new FontAdapter(fonts);
        fontAdapter.listener = new EditActivityFontListener(this);
        horizontalList(R.id.rvFonts, fontAdapter);
        // colorList and gradientList also attach the adapter to the RecyclerView with that id,
        // then return the adapter.
        textColorAdapter = colorList(R.id.rvTextColors, new TextColorListener(this));
        textGradientAdapter = gradientList(R.id.rvTextGradients, new TextGradientListener(this));
        List<PaletteModel> palettes = new ArrayList<>();
        // the none cell
        palettes.add(null);
        // Position 0 is the none cell, so PALETTES[i] sits at position i + 1, and the fifth
        // palette is at 5.
        for (int[] palette : PALETTES) {
            List<Integer> colors = new ArrayList<>();
            for (int color : palette) {
                colors.add(color);
            }
            palettes.add(new PaletteModel(colors));
        }
        paletteAdapter = new PaletteAdapter(palettes);
        paletteAdapter.listener = new EditorTouchCallbackHolder(this);
        horizontalList(R.id.rvPalettes, paletteAdapter);
        // The letter list gets its adapter for each text in syncTextPanel, because its items come
        // from the text.
        letterRecycler = horizontalList(R.id.rvLetters, null);
        letterColorAdapter = colorList(R.id.rvLetterColors, new LetterColorListener(this));
        shadowColorAdapter = colorList(R.id.rvShadowColors, new ShadowColorListener(this));
        strokeColorAdapter = colorList(R.id.rvStrokeColors, new StrokeColorListener(this));
        boxColorAdapter = colorList(R.id.rvBoxColors, new BoxColorListener(this));
        boxGradientAdapter = gradientList(R.id.rvBoxGradients, new BoxGradientListener(this));
        boxBorderColorAdapter = colorList(R.id.rvBoxBorderColors, new BoxBorderColorListener(this));

        // One listener serves all the bars; onProgressChanged tells them apart by reference.
        for (SeekBar seekBar : new SeekBar[]{letterSpacingSeek, lineSpacingSeek, textOpacitySeek, shadowBlurSeek,
                strokeWidthSeek, boxOpacitySeek, boxBorderWidthSeek, boxPaddingSeek, boxCornerSeek}) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Wires the sticker panel: the add buttons go to onClick, and the fill, gradient and border
     * lists get anonymous listeners that work on selectedStickerView and do nothing while no
     * sticker is selected.
     */
    public void setupStickerPanel() {
        addStickerButton.setOnClickListener(this);
        findViewById(R.id.btnAddDecoration).setOnClickListener(this);
        ((ButtonLongPress) findViewById(R.id.btnStickerUp)).setLongPressListener(new LongPressUpScrollListener(this));
        ((ButtonLongPress) findViewById(R.id.btnStickerDown)).setLongPressListener(new LongPressDownScrollListener(this));
        ((ButtonLongPress) findViewById(R.id.btnStickerLeft)).setLongPressListener(new LongPressLeftScrollListener(this));
        ((ButtonLongPress) findViewById(R.id.btnStickerRight)).setLongPressListener(new LongPressRightScrollListener(this));
        // The sticker bars share onProgressChanged with the text bars.
        stickerOpacitySeek.setOnSeekBarChangeListener(this);
        hueStickerSeek.setOnSeekBarChangeListener(this);
        stickerBorderSeek.setOnSeekBarChangeListener(this);

        // The fill swatches include the picker cell; onColorPicked sends id 29 back to this
        // listener.
        stickerColorAdapter = new SquareColorAdapter(colorItems(true));
        stickerColorAdapter.listener = new ColorActionListener() {
            @Override
            public void onColorSelected(int color) {
                if (selectedStickerView != null) {
                    selectedStickerView.setColorFill(color);
                }
            }

            @Override
            public void onNoneSelected() {
                // None clears the sticker's fill by passing 0, as the text lists do.
                onColorSelected(0);
            }

            @Override
            public void onPickerSelected() {
                showColorPicker(29);
            }

            // The sticker lists store no position in the layer.
            @Override
            public void onPositionSelected(int position) {
            }
        };
        horizontalList(R.id.rvStickerColors, stickerColorAdapter);
        stickerGradientAdapter = gradientList(R.id.rvStickerGradients, new GradientAdapter.GradientSelectionListener() {
            @Override
            public void onItemSelected(GradientItem item) {
                if (selectedStickerView != null) {
                    // The none cell clears the gradient by passing null; any other cell applies
                    // its own item.
                    selectedStickerView.setGradientModel(item.type == ColorSentinels.NONE_COLOR ? null : item);
                }
            }

            @Override
            public void onPositionSelected(int position) {
            }
        });
        // The border swatches have no picker cell, so white, the first colour, is already at
        // position 1.
        stickerBorderAdapter = new SquareColorAdapter(colorItems(false));
        stickerBorderAdapter.listener = new ColorActionListener() {
            @Override
            public void onColorSelected(int color) {
                if (selectedStickerView != null) {
                    // setColorBorder leaves the redraw to its caller
                    selectedStickerView.setColorBorder(color);
                    selectedStickerView.invalidate();
                }
            }

            @Override
            public void onNoneSelected() {
                onColorSelected(0);
            }

            // Empty because the border list is built without a picker cell.
            @Override
            public void onPickerSelected() {
            }

            @Override
            public void onPositionSelected(int position) {
            }
        };
        horizontalList(R.id.rvStickerBorderColors, stickerBorderAdapter);
    }

    /**
     * The overlay list (a tap shows the drawable over the photo), the filter button and the frame
     * button.
     */
    public void setupOverlays() {
        // The adapter shows the names from DrawableAssets in their order.
        drawableAdapter = new DrawableAdapter(this, DrawableAssets.names);
        // Taps are caught by a touch handler on the list rather than by the adapter, and are
        // reported to DrawableTapCallback.
        horizontalList(R.id.rvDrawables, drawableAdapter)
                .addOnItemTouchListener(new ItemTapHandler(this, new DrawableTapCallback(this)));
        drawablesButton.setOnClickListener(this);
        findViewById(R.id.btnRemoveOverlay).setOnClickListener(this);
        filtersButton.setOnClickListener(this);
        framesButton.setOnClickListener(this);
    }

    /**
     * The interstitial shown after saving, as the blender does; its listener opens the share
     * screen when it closes.
     */
    public void setupAds() {
        // With FileUtils.enabled false no ad is made, interstitialAd stays null, and saveImage
        // opens the share screen at once.
        if (FileUtils.enabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
            interstitialAd.setAdListener(new ExitRequestHandler(this));
            // The ad starts loading now, so it may be ready by the time the user saves.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Gives the list a horizontal linear layout and the adapter, and returns the list so callers
     * can keep it or add to it; a null adapter leaves the list empty.
     */
    public RecyclerView horizontalList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Each call builds a fresh item list (none, picker, then COLORS), and the listener is set
     * before the list is attached.
     */
    public ColorAdapter colorList(int id, ColorActionListener listener) {
        ColorAdapter adapter = new ColorAdapter(colorItems(true));
        adapter.listener = listener;
        horizontalList(id, adapter);
        return adapter;
    }

    public GradientAdapter gradientList(int id, GradientAdapter.GradientSelectionListener listener) {
        List<GradientItem> items = new ArrayList<>();
        // the none cell
        items.add(new GradientItem(ColorSentinels.NONE_COLOR, 0));
        // Reads GRADIENTS in pairs, so its length must be even: its 12 values give 6 gradients,
        // which makes 7 items with the none cell.
        for (int i = 0; i < GRADIENTS.length; i += 2) {
            items.add(new GradientItem(GRADIENTS[i], GRADIENTS[i + 1]));
        }
        GradientAdapter adapter = new GradientAdapter(items);
        adapter.listener = listener;
        horizontalList(id, adapter);
        return adapter;
    }

    /**
     * None goes at 0, the picker at 1 when asked, then COLORS in order. With the picker, white
     * lands at 2, which WHITE_POSITION relies on, and the list has 16 items; without the picker it
     * has 15.
     */
    public static List<Integer> colorItems(boolean withPicker) {
        List<Integer> colors = new ArrayList<>();
        colors.add(ColorSentinels.NONE_COLOR);
        if (withPicker) {
            colors.add(ColorSentinels.PICKER_COLOR);
        }
        for (int color : COLORS) {
            colors.add(color);
        }
        return colors;
    }

    /**
     * The system families, the app's fonts and the fonts imported before, then the import cell
     * (null).
     */
    public List<Typeface> loadFonts() {
        // The five system typefaces come first, so fonts.get(0) is always Typeface.DEFAULT.
        List<Typeface> list = new ArrayList<>(Arrays.asList(Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
                Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE));
        try {
            // list gives bare names, so the folder is added back; an IOException while listing
            // only skips the app's fonts.
            for (String name : getAssets().list("app_font")) {
                list.add(Typeface.createFromAsset(getAssets(), "app_font/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // listFiles returns null until the folder exists, which is before the first import.
        File[] imported = new File(UiUtils.getFontPath(this)).listFiles();
        if (imported != null) {
            for (File file : imported) {
                // Every file in the folder is loaded, whatever its name.
                list.add(Typeface.createFromFile(file));
            }
        }
        // The null import cell must stay last; importFont inserts new fonts just before it.
        list.add(null);
        return list;
    }

    /**
     * Resets every tab label and tab icon to the look of a closed tab.
     */
    public static void applyTextColors(EditActivity activity) {
        for (TextView label : activity.tabLabels) {
            // Tab listeners call this before tinting their own tab, so at most one tab has the
            // selected look.
            label.setTextColor(ContextCompat.getColor(activity, R.color.edit_label));
        }
        for (ImageView icon : activity.tabIcons) {
            icon.clearColorFilter();
        }
    }

    /**
     * Hides every tab panel of the text panel, and the sub-panel open in one of them.
     */
    public static void hideEditPanels(EditActivity activity) {
        // closeSubPanel also unlocks the box strip, so every tab change leaves the strip
        // scrollable.
        activity.closeSubPanel();
        for (View panel : activity.editPanels) {
            // Every panel goes GONE; the caller then shows the one it wants.
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the share screen on the PNG the last save wrote.
     */
    public static void startShareActivity(EditActivity activity) {
        Intent intent = new Intent(activity, ShareImageActivity.class);
        intent.putExtra(ShareImageActivity.EXTRA_IMAGE_PATH, activity.savedImagePath);
        activity.startActivity(intent);
    }

    /**
     * Lays the selected text out again and redraws it: its size follows its style only in
     * onMeasure.
     */
    public void refreshCanvas() {
        if (selectedTextView != null) {
            selectedTextView.requestLayout();
            selectedTextView.invalidate();
        }
    }

    /**
     * Opens the colour dialog for picker id 24 (shadow), 25 (stroke), 26 (fill), 27 (box), 28
     * (chosen letters), 29 (sticker fill) or 30 (box outline), starting from the current colour.
     */
    public void showColorPicker(int id) {
        // Stored for onColorPicked, which routes the chosen colour by this id.
        pickerId = id;
        int color;
        if (id == 29) {
            // Id 29 needs a selected sticker; every other id needs a selected text.
            color = selectedStickerView.getColorFill();
        } else if (id == 24) {
            color = selectedTextView.style.shadowColor;
        } else if (id == 25) {
            color = selectedTextView.style.strokeColor;
        } else if (id == 27) {
            color = selectedTextView.style.backgroundColor;
        } else if (id == 30) {
            color = selectedTextView.style.outlineColor;
        } else {
            // Ids 26 and 28 both start from the fill colour through this else, as would any other
            // id.
            color = selectedTextView.style.fillColor;
        }
        // The dialog gets this activity twice: once as its context and once as the host whose
        // onColorPicked it calls.
        new ColorPickerDialog(this, this, color);
    }

    /**
     * Done in the colour dialog: the colour goes to the list the picker was opened from, as one of
     * its swatches would.
     */
    @Override
    public void onColorPicked(int color) {
        // The array is ordered by id, with index pickerId - 24: 24 is the shadow list, 26 the fill
        // list and 30 the box outline list. An id outside 24..30 falls out of range.
        ColorActionListener[] lists = {shadowColorAdapter.listener, strokeColorAdapter.listener,
                textColorAdapter.listener, boxColorAdapter.listener, letterColorAdapter.listener,
                stickerColorAdapter.listener, boxBorderColorAdapter.listener};
        lists[pickerId - 24].onColorSelected(color);
    }

    /**
     * Colours the letters chosen in the letter list (0 gives them back the fill colour). The
     * letters are those of the text without line breaks, as the text is drawn letter by letter.
     */
    public void setCharacterColor(int color) {
        TextStyle style = selectedTextView.style;
        // Made on first use with one entry per letter, each set to the fill colour: a five-letter
        // text gets five fill entries.
        if (style.charColors == null) {
            style.charColors = new ArrayList<>();
            for (int i = 0; i < letterAdapter.getItemCount(); i++) {
                style.charColors.add(style.fillColor);
            }
        }
        // Only the selected letters change, and 0 returns a letter to the fill colour: selecting
        // positions 0 and 2 of "hello" resets h and l.
        for (int position : letterAdapter.selectedPositions) {
            style.charColors.set(position, color == 0 ? style.fillColor : color);
        }
        // a palette would be drawn instead of the letter colours
        style.charGroups = null;
        // The letter list shows the colours as well.
        letterAdapter.setColors(style.charColors);
        refreshCanvas();
    }

    /**
     * The box colour behind the selected text (0: no box); it replaces a box gradient.
     */
    public void setBoxColor(int color) {
        TextStyle style = selectedTextView.style;
        style.backgroundColor = color;
        // Clearing fillGradient means a box colour also removes that gradient from the style.
        style.fillGradient = null;
        refreshCanvas();
    }

    /**
     * Slides a sub-panel in over its tab, with the back button to leave it. The box strip stays as
     * its caller left it (locked or not).
     */
    public void showAnimationSub(final View view) {
        // A panel still sliding out is hidden now instead of after 250 ms, so its delayed hide
        // cannot land after this panel opens.
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
            pendingHide.run();
            pendingHide = null;
        }
        if (openSubPanel != null) {
            // A panel that is open without going through closeSubPanel, for instance when one box
            // entry replaces another, is hidden at once with no slide.
            openSubPanel.setVisibility(View.GONE);
        }
        openSubPanel = view;
        // The colour options row hides only for panels whose direct parent is colorTextLayout.
        colorOptionsRow.setVisibility(view.getParent() == colorTextLayout ? View.GONE : View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        // slide(1f, 0f) brings the panel in from one own width to the right.
        view.startAnimation(slide(1f, 0f));
        backSubMenuButton.setVisibility(View.VISIBLE);
        // Two levels up: the panel's parent sits directly inside backgroundScroll.
        if (view.getParent().getParent() == backgroundScroll) {
            // A box panel opens right of its label, often past the screen's edge: once laid out,
            // the strip scrolls it into view.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The rectangle is the panel's own bounds, and true asks for an immediate
                    // scroll instead of a smooth one.
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                }
            });
        }
    }

    /**
     * Slides the open sub-panel out (hidden once the slide ends) and unlocks the box strip.
     */
    public void closeSubPanel() {
        if (openSubPanel != null) {
            openSubPanel.startAnimation(slide(0f, 1f));
            // The hide waits for the slide to end; hiding at once would cut the animation off.
            pendingHide = new HideViewRunnable(this, openSubPanel);
            handler.postDelayed(pendingHide, 250L);
            openSubPanel = null;
        }
        // These run even with no sub-panel open, so the call also resets the colour row, the strip
        // lock and the back button.
        colorOptionsRow.setVisibility(View.VISIBLE);
        backgroundScroll.setCanScroll(true);
        backSubMenuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Horizontal translation in fractions of the view's own width, where 0 is in place and 1 is
     * one width to the right; only the x values differ.
     */
    public static Animation slide(float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        // Both directions use this length, and closeSubPanel's 250 ms hide delay matches it.
        animation.setDuration(250L);
        return animation;
    }

    public void resetToolIcons() {
        effectMenuButton.clearColorFilter();
    }

    public void resetAlignTints() {
        alignLeftButton.clearColorFilter();
        alignCenterButton.clearColorFilter();
    }

    /**
     * The add-text dialog; request 23 adds the typed text as a new layer.
     */
    public void showAddTextDialog(int mode) {
        // Inflated with a null parent, because the dialog takes the view.
        View view = getLayoutInflater().inflate(R.layout.dialog_add_text, null);
        final EditText input = view.findViewById(R.id.edtAddText);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_add_text_title)
                .setView(view)
                .setPositiveButton(R.string.edit_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        // The text is trimmed first, so blank or space-only input adds nothing.
                        if (text.length() > 0) {
                            addTextLayer(newTextStyle(text));
                        }
                    }
                })
                .setNegativeButton(R.string.edit_cancel, null)
                .show();
    }

    /**
     * A new text: white, an eighth of the photo's width high, in the first font.
     */
    public TextStyle newTextStyle(String text) {
        TextStyle style = new TextStyle();
        style.text = text;
        // The size is in photo pixels: a 1200 px wide photo gives 150.
        style.textSize = photoBitmap.getWidth() / 8f;
        style.typeface = fonts.get(0);
        style.fillColor = Color.WHITE;
        // Position 2 is white in the fill list, so the list highlights white for a new text.
        style.textColorPosition = WHITE_POSITION;
        return style;
    }

    /**
     * Puts a text layer in the middle of the photo, above the other layers, and selects it.
     */
    public void addTextLayer(TextStyle style) {
        app.text.style.StickerView textView = new app.text.style.StickerView(this, style);
        // Through this listener the layer tells the editor when a finger leaves it.
        textView.setTextListener(new TextListenerImpl(this));
        // Laid out first, so contentBounds holds the text's size before it is centred.
        textView.layoutText();
        // Moves the text's centre onto the photo's centre: on a 1000 by 800 photo, bounds centred
        // at (100, 40) move by (400, 360).
        textView.matrix.postTranslate(photoBitmap.getWidth() / 2f - textView.contentBounds.centerX(),
                photoBitmap.getHeight() / 2f - textView.contentBounds.centerY());
        // Every layer fills the whole canvas and places its content through its own matrix.
        canvasLayout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // deselectAll comes before the assignment; otherwise it would clear the new text as well.
        deselectAll();
        selectedTextView = textView;
        // Marked active after deselectAll, so the layer draws as selected.
        textView.active = true;
        showTextPanel();
    }

    /**
     * Puts a sticker in the middle of the photo, a third of its width wide, and selects it.
     */
    public void addSticker(Bitmap bitmap) {
        StickerView sticker = new StickerView(this, bitmap);
        sticker.setEditModeListener(new EditActivityListener(this));
        Matrix matrix = new Matrix();
        // A 300 px wide sticker on a 1200 px photo gets 1200 / 3 / 300 = 1.333, so it is drawn 400
        // px wide.
        float scale = photoBitmap.getWidth() / 3f / bitmap.getWidth();
        matrix.postScale(scale, scale);
        // The translation uses the scaled size, so the sticker is centred after scaling.
        matrix.postTranslate((photoBitmap.getWidth() - bitmap.getWidth() * scale) / 2f,
                (photoBitmap.getHeight() - bitmap.getHeight() * scale) / 2f);
        // Placement goes through the matrix; the layout params below only make the sticker cover
        // the canvas.
        sticker.setCanvasMatrix(matrix);
        canvasLayout.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        deselectAll();
        selectedStickerView = sticker;
        sticker.isSelected = true;
        showStickerPanel();
        // Tool highlights are cleared, and then only the sticker button is highlighted.
        resetLayoutBackgrounds();
        addStickerButton.setBackgroundColor(ContextCompat.getColor(this, R.color.selected_pressed));
        // The bars animate to the sticker's values in percent; these changes do not come from the
        // user, so onProgressChanged leaves the sticker alone.
        animateSeekBar(stickerOpacitySeek, (int) UiUtils.toPercent(sticker.getBitmapAlpha(), 2.0f, 255.0f));
        animateSeekBar(hueStickerSeek, (int) UiUtils.toPercent(sticker.getHueValues(), 0.0f, 100.0f));
    }

    /**
     * Clears the flags and redraws both layers without their selection; the panels stay as they
     * are.
     */
    public void deselectAll() {
        if (selectedTextView != null) {
            selectedTextView.active = false;
            selectedTextView.invalidate();
            selectedTextView = null;
        }
        if (selectedStickerView != null) {
            selectedStickerView.isSelected = false;
            selectedStickerView.invalidate();
            selectedStickerView = null;
        }
    }

    /**
     * Opens the text panel for the selected text, on the format tab the first time, with its lists
     * and bars showing the text's style.
     */
    public void showTextPanel() {
        // The panel is refilled only when a different text is selected, so reopening it for the
        // same text keeps the open tab.
        if (panelTextView != selectedTextView) {
            panelTextView = selectedTextView;
            syncTextPanel();
        }
        // showSubPanel keeps the text's open sub-panel, because the panel passed is the text
        // panel.
        showSubPanel(textSubLayout);
        resetLayoutBackgrounds();
        addTextButton.setBackgroundColor(ContextCompat.getColor(this, R.color.selected_pressed));
        boolean tabOpen = false;
        for (View panel : editPanels) {
            tabOpen |= panel.getVisibility() == View.VISIBLE;
        }
        // With no tab open, the format tab is clicked, which runs its listener just as a tap
        // would.
        if (!tabOpen) {
            findViewById(R.id.tabFormat).performClick();
        }
    }

    /**
     * The lists keep the positions the text's style stored when they were tapped.
     */
    public void syncTextPanel() {
        TextStyle style = selectedTextView.style;
        // Line breaks are dropped so that letter positions match charColors, one entry per drawn
        // letter.
        letterAdapter = new LetterAdapter(style.text.replace("\n", ""));
        letterAdapter.listener = new ViewSettingsListener(this);
        if (style.charColors != null) {
            letterAdapter.setColors(style.charColors);
        }
        letterRecycler.setAdapter(letterAdapter);
        // The highlights come from positions stored in the style by the lists' own listeners, not
        // from matching colours.
        fontAdapter.selectedPosition = style.fontPosition;
        textColorAdapter.selectedPosition = style.textColorPosition;
        textGradientAdapter.selectedPosition = style.textGradientPosition;
        paletteAdapter.selectedPosition = style.palettePosition;
        // The letter colour list starts with no highlighted swatch for every text.
        letterColorAdapter.selectedPosition = -1;
        shadowColorAdapter.selectedPosition = style.shadowColorPosition;
        strokeColorAdapter.selectedPosition = style.strokeColorPosition;
        boxColorAdapter.selectedPosition = style.boxColorPosition;
        boxGradientAdapter.selectedPosition = style.boxGradientPosition;
        boxBorderColorAdapter.selectedPosition = style.boxBorderColorPosition;
        // Each adapter is notified, so it redraws its cells with the new selected position.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{fontAdapter, textColorAdapter,
                textGradientAdapter, paletteAdapter, letterColorAdapter, shadowColorAdapter, strokeColorAdapter,
                boxColorAdapter, boxGradientAdapter, boxBorderColorAdapter}) {
            adapter.notifyDataSetChanged();
        }
        // Letter spacing is stored as a fraction and shown times 100: 0.05 shows as 5.
        letterSpacingSeek.setProgress(Math.round(style.letterSpacing * 100));
        // Line spacing, stroke width, outline width and corner radius are cast down to whole steps
        // for the bars.
        lineSpacingSeek.setProgress((int) style.lineSpacing);
        textOpacitySeek.setProgress(style.textAlpha);
        shadowBlurSeek.setProgress(style.shadowRadius);
        strokeWidthSeek.setProgress((int) style.strokeWidth);
        boxOpacitySeek.setProgress(style.alpha);
        boxBorderWidthSeek.setProgress((int) style.outlineWidth);
        // The padding bar shows only paddingH, because onProgressChanged keeps both paddings
        // equal.
        boxPaddingSeek.setProgress(style.paddingH);
        boxCornerSeek.setProgress((int) style.cornerRadius);
        resetAlignTints();
        // Alignment 1 tints the left button and 2 the centre one; any other value leaves both
        // plain.
        if (style.alignment == 1 || style.alignment == 2) {
            (style.alignment == 1 ? alignLeftButton : alignCenterButton).setColorFilter(
                    ContextCompat.getColor(this, R.color.text_color_selector), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Shows one of the panels under the canvas (text, sticker, overlays, filters) and closes the
     * others and the frame list. The toggle of the move arrows goes with the layer panels.
     */
    public void showSubPanel(View panel) {
        // Exactly one of the four panels stays visible: the one passed, if it is among them.
        for (View other : new View[]{textSubLayout, stickerSubLayout, drawablePanel, filterRecycler}) {
            other.setVisibility(other == panel ? View.VISIBLE : View.GONE);
        }
        // The text panel keeps its open sub-panel; any other panel closes it.
        if (panel != textSubLayout) {
            closeSubPanel();
        }
        isStickerPanelOpen = panel == stickerSubLayout;
        toggleSubOptionButton.setVisibility(isStickerPanelOpen || panel == textSubLayout
                ? View.VISIBLE : View.INVISIBLE);
        subPanelLayout.setVisibility(View.VISIBLE);
        // The frame list is a fragment, not one of the four panels, so it is removed separately
        // from them.
        Fragment frames = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (frames != null) {
            closeFragment(frames);
        }
        updateSubMenuVisibility();
    }

    public void hidePanel(View panel, View toolButton) {
        panel.setVisibility(View.GONE);
        boolean open = false;
        // subPanelLayout stays visible only while one of the four panels still shows.
        for (View other : new View[]{textSubLayout, stickerSubLayout, drawablePanel, filterRecycler}) {
            open |= other.getVisibility() == View.VISIBLE;
        }
        subPanelLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        // The tool button always loses its highlight, even if its panel was already hidden.
        toolButton.setBackgroundColor(Color.TRANSPARENT);
        updateSubMenuVisibility();
    }

    public void hideTextPanel() {
        closeSubPanel();
        // Forgetting panelTextView makes the next showTextPanel refill the panel, even for the
        // same text.
        panelTextView = null;
        hidePanel(textSubLayout, addTextButton);
    }

    public void hideStickerPanel() {
        isStickerPanelOpen = false;
        hidePanel(stickerSubLayout, addStickerButton);
    }

    public void showStickerPanel() {
        showSubPanel(stickerSubLayout);
    }

    /**
     * The move arrows of the open text or sticker panel show unless the toggle button hid them.
     */
    public void updateSubMenuVisibility() {
        textArrowsLayout.setVisibility(subOptionsShown && textSubLayout.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        stickerArrowsLayout.setVisibility(subOptionsShown && stickerSubLayout.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the highlight of every tool button.
     */
    public void resetLayoutBackgrounds() {
        for (View button : toolButtons) {
            button.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void animateSeekBar(SeekBar seekBar, int percent) {
        // Only the end value is given, so the bar animates from its current progress over 300 ms.
        android.animation.ObjectAnimator.ofInt(seekBar, "progress", percent).setDuration(300L).start();
    }

    /**
     * Asks before a text layer or a sticker is deleted from the canvas.
     */
    public void showDialogRemove(final View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_remove_title)
                .setMessage(R.string.edit_remove_message)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canvasLayout.removeView(view);
                        // A selection field is cleared only when it points at the removed view.
                        if (view == selectedTextView) {
                            selectedTextView = null;
                        }
                        if (view == selectedStickerView) {
                            selectedStickerView = null;
                        }
                        // Posted rather than run, so it runs after the dialog's click has
                        // finished.
                        handler.post(new DelayedViewHideTask(EditActivity.this));
                    }
                })
                .setNegativeButton(R.string.edit_cancel, null)
                .show();
    }

    /**
     * The sticker picker over the whole screen: type 2 lists the stickers, 1 the decorations.
     */
    public void openStickerPicker(int type) {
        StickerFragment fragment = new StickerFragment();
        fragment.selectedType = type;
        fragment.host = new EditorCallbackHolder(this);
        stickerContainer.setVisibility(View.VISIBLE);
        // commitNow adds the fragment at once, so getCurrentFragment finds it straight away.
        getSupportFragmentManager().beginTransaction().replace(R.id.stickerContainer, fragment).commitNow();
    }

    /**
     * The frame categories under the canvas, or closes them when they show.
     */
    public void toggleFrames() {
        Fragment current = getCurrentFragment();
        // While the sticker picker is open, getCurrentFragment returns it instead, so the frames
        // open beside it.
        if (current instanceof FrameCategoryFragment) {
            closeFragment(current);
            return;
        }
        FrameCategoryFragment fragment = new FrameCategoryFragment();
        fragment.extraHolder = this;
        // The layer panels hide while the frames show; showSubPanel brings one back and closes the
        // frames.
        subPanelLayout.setVisibility(View.GONE);
        frameContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commitNow();
        resetLayoutBackgrounds();
        framesButton.setBackgroundColor(ContextCompat.getColor(this, R.color.selected_pressed));
    }

    /**
     * The sticker picker while it is open, else the frame categories while they show, else null.
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.stickerContainer);
        // The sticker picker comes first when both are present, so Back closes it before the
        // frames.
        return fragment != null ? fragment : getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    public void closeFragment(Fragment fragment) {
        // commitNow means the container checks below already see the removal.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Each container hides only once it is empty, so closing one fragment leaves the other
        // showing.
        if (getSupportFragmentManager().findFragmentById(R.id.stickerContainer) == null) {
            stickerContainer.setVisibility(View.GONE);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) == null) {
            frameContainer.setVisibility(View.GONE);
            framesButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Back closes the sticker picker or the frames first; on the editor itself it asks before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            closeFragment(fragment);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_exit_title)
                .setMessage(R.string.edit_exit_message)
                .setPositiveButton(R.string.yes, new ExitDialogConfirmListener(this))
                .setNegativeButton(R.string.no, new DialogCancelListener(this))
                .show();
    }

    @Override
    public void onClick(View view) {
        // Every button that registered this activity arrives here and is told apart by id.
        switch (view.getId()) {
            case R.id.imgEditBack:
                onBackPressed();
                break;
            case R.id.btnEditSave:
                saveImage();
                break;
            case R.id.btnAddSticker:
                openStickerPicker(2);
                break;
            case R.id.btnAddDecoration:
                openStickerPicker(1);
                break;
            case R.id.btnDrawables:
                togglePanel(drawablePanel, view);
                break;
            case R.id.btnFilters:
                // The thumbnails and the adapter are made on the first tap only and kept
                // afterwards.
                if (filterAdapter == null) {
                    filterAdapter = new FilterAdapter(filterThumbnails(), this, this,
                            Arrays.asList(FilterUtils.filterItems));
                    horizontalList(R.id.rvFilters, filterAdapter);
                }
                togglePanel(filterRecycler, view);
                break;
            case R.id.btnFrames:
                toggleFrames();
                break;
            case R.id.btnSubBack:
                closeSubPanel();
                break;
            case R.id.btnSubToggle:
                // The toggle is a field of the editor, not of a style, so it stays the same across
                // layers.
                subOptionsShown = !subOptionsShown;
                updateSubMenuVisibility();
                break;
            case R.id.btnRemoveOverlay:
                drawableImageView.setImageDrawable(null);
                drawableLayout.setVisibility(View.INVISIBLE);
                drawableOptionsView.setVisibility(View.INVISIBLE);
                // -1 clears the overlay's highlight in the list.
                drawableAdapter.selectedPosition = -1;
                drawableAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void togglePanel(View panel, View toolButton) {
        // A second tap on the same tool button closes its panel.
        if (panel.getVisibility() == View.VISIBLE) {
            hidePanel(panel, toolButton);
            return;
        }
        // Opening one of these panels drops the layer selection.
        deselectAll();
        showSubPanel(panel);
        resetLayoutBackgrounds();
        toolButton.setBackgroundColor(ContextCompat.getColor(this, R.color.selected_pressed));
    }

    /**
     * One small copy of the photo per filter, in the order of FilterUtils.filterItems.
     */
    public List<Bitmap> filterThumbnails() {
        // Width 120 with the height in proportion: a 4000 by 3000 photo gives 120 by 90, and
        // Math.max keeps a very wide photo from giving height 0.
        Bitmap small = Bitmap.createScaledBitmap(FileUtils.cachedBitmap, 120,
                Math.max(1, 120 * FileUtils.cachedBitmap.getHeight() / FileUtils.cachedBitmap.getWidth()), true);
        List<Bitmap> thumbnails = new ArrayList<>();
        for (FilterUtils.FilterItem item : FilterUtils.filterItems) {
            // Each filter runs on the same small copy, not on a previous result.
            thumbnails.add(FilterUtils.applyFilter(small, item.key));
        }
        return thumbnails;
    }

    /**
     * Writes the canvas, without selection handles, as a PNG into "Photo Blender Master", then
     * opens the share screen (after the interstitial when one is loaded).
     */
    public void saveImage() {
        // Runs before drawing, so no layer draws its selection into the file.
        deselectAll();
        handler.post(new DelayedViewHideTask(this));
        // The bitmap has the photo's pixel size, and draw ignores canvasLayout's own on-screen
        // scale, so the file is full resolution.
        Bitmap result = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasLayout.draw(new Canvas(result));
        // The path is kept for startShareActivity, which runs either below or once the ad closes.
        savedImagePath = FileUtils.saveBitmap(this, result, FileUtils.masterDir);
        pendingRequestCode = 101;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startShareActivity(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The editor also moves these bars itself when a layer is selected; only the user's moves
        // change the layer.
        if (!fromUser) {
            return;
        }
        if (seekBar == stickerOpacitySeek || seekBar == hueStickerSeek || seekBar == stickerBorderSeek) {
            // Sticker bars do nothing without a selected sticker, and text bars do nothing without
            // a selected text.
            if (selectedStickerView == null) {
                return;
            }
            if (seekBar == stickerOpacitySeek) {
                // The percent maps back onto the alpha range 2..255 that addSticker used to set
                // the bar.
                selectedStickerView.setBitmapAlpha((int) UiUtils.percentToValue(progress, 2.0f, 255.0f));
            } else if (seekBar == hueStickerSeek) {
                // the sticker takes its hue in percent of a full turn
                selectedStickerView.setHue(progress);
            } else {
                selectedStickerView.setSizeBorder(progress);
                selectedStickerView.invalidate();
            }
            return;
        }
        if (selectedTextView == null) {
            return;
        }
        TextStyle style = selectedTextView.style;
        if (seekBar == letterSpacingSeek) {
            // Progress 5 gives letter spacing 0.05, the inverse of what syncTextPanel shows.
            style.letterSpacing = progress / 100f;
        } else if (seekBar == lineSpacingSeek) {
            style.lineSpacing = progress;
        } else if (seekBar == textOpacitySeek) {
            style.textAlpha = progress;
        } else if (seekBar == shadowBlurSeek) {
            style.shadowRadius = progress;
        } else if (seekBar == strokeWidthSeek) {
            style.strokeWidth = progress;
        } else if (seekBar == boxOpacitySeek) {
            style.alpha = progress;
        } else if (seekBar == boxBorderWidthSeek) {
            style.outlineWidth = progress;
        } else if (seekBar == boxPaddingSeek) {
            // One bar sets both paddings, so horizontal and vertical padding stay equal whenever
            // they are set here.
            style.paddingH = progress;
            style.paddingV = progress;
        } else if (seekBar == boxCornerSeek) {
            style.cornerRadius = progress;
        }
        refreshCanvas();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Request 32: the font file chosen in the font list is copied into the app's font folder and
     * given to the selected text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, and a result without a Uri are all ignored.
        if (requestCode == 32 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            importFont(data.getData());
        }
    }

    public void importFont(Uri uri) {
        // The same folder loadFonts reads, so imported fonts appear again on the next start.
        File dir = new File(UiUtils.getFontPath(this));
        dir.mkdirs();
        // A timestamp in the name keeps each import apart from earlier ones.
        File file = new File(dir, "font_" + System.currentTimeMillis() + ".ttf");
        // try-with-resources closes the output and then the input, even when the copy fails.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            // The partial file is removed so that loadFonts does not pick it up on a later start.
            file.delete();
            Toast.makeText(this, R.string.edit_font_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Loaded only after the copy has closed the file.
        Typeface typeface = Typeface.createFromFile(file);
        // before the import cell, which stays last
        int position = fonts.size() - 1;
        fonts.add(position, typeface);
        fontAdapter.notifyItemInserted(position);
        // The list highlights the new font even when no text is selected.
        fontAdapter.setSelectedPosition(position);
        // The font goes to the selected text together with its position, so the list shows it for
        // that text next time.
        if (selectedTextView != null) {
            selectedTextView.style.typeface = typeface;
            selectedTextView.style.fontPosition = position;
            refreshCanvas();
        }
    }

    /**
     * Holds the editor for ItemTapHandler, which shows the tapped overlay drawable.
     */
    public static class DrawableTapCallback implements ItemTapHandler.TapCallback {
        public EditActivity activity;

        public DrawableTapCallback(EditActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Holds the editor for the font list's cells.
     */
    public static class EditActivityFontListener implements FontAdapter.FontSelectionListener {
        public EditActivity activity;

        public EditActivityFontListener(EditActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Holds the editor for a text layer, which selects itself through it.
     */
    public static class TextListenerImpl implements app.text.style.StickerView.TextListener {
        public EditActivity activity;

        public TextListenerImpl(EditActivity activity) {
            this.activity = activity;
        }

        /**
         * A finger left a text layer: the selected text gets its panel.
         */
        public void onTextReleased() {
            if (activity.selectedTextView != null) {
                activity.showTextPanel();
            }
        }
    }

    /**
     * Holds the editor for a sticker, which selects itself and opens its panel through it.
     */
    public static class EditActivityListener implements StickerView.EditModeListener {
        public EditActivity activity;

        public EditActivityListener(EditActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Applies the filter named by the key to the blender's photo (not to an earlier filter's
     * result) and shows it.
     */
    public class ApplyFilterTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... keys) {
            // The key is the first argument given to execute, and this work runs off the main
            // thread.
            return FilterUtils.applyFilter(FileUtils.cachedBitmap, keys[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, where views may be changed; the new bitmap
            // also becomes what addTextLayer, addSticker and saveImage size against.
            photoBitmap = result;
            photoImageView.setImageBitmap(result);
        }
    }
}
