/*
 * Robolectric UI tests for the photo editor, reached the way a user gets there: home screen, the
 * Photo Blender tile, then the blender's Save. Every test first builds a fresh editor with
 * editor(), then drives it only through clicks, touches, key presses and dialog buttons. The
 * helpers below feed these events to the activity's views and run the main looper afterwards, so
 * posted work has finished before the next step. The assertions read the editor's public fields,
 * the selected layer's TextStyle and its Matrix, and pixels from an offscreen render of the
 * canvas.
 */
package com.common.TPView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.common.TPView.pickercolor.ColorPickerView;
import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.ImagePreviewActivity;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.velvavo.sax.pic.activity.ShareImageActivity;
import com.velvavo.sax.pic.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.media.FileUtils;
import app.text.style.StickerView;
import app.text.style.TextStyle;

/** The editor reached from the blender's Save, its text layers and text tabs, save, share and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {

    static void settle() {
        // Runs everything queued on the main looper within 400 ms of simulated time, so clicks
        // that post delayed UI work have taken effect before a test checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Home, the Photo Blender tile, the blender's Save: the editor built from the Intent the blender starts. */
    static EditActivity editor() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Clears the activities already recorded as started, so the next started activity read
        // below is the one the tile click opens.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlPhotoBlender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoBlenderActivity blender = Robolectric.buildActivity(PhotoBlenderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Polls at most 1000 times with a 10 ms sleep, about ten seconds in real time. The sleep
        // lets the blender's background work advance on its own thread, and idle() delivers the
        // results it posts, until the progress bar is gone.
        for (int i = 0; i < 1000 && blender.photoProgressBar.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // its background is in
            Thread.sleep(10);
        }
        // Save is an action view inside the toolbar menu, so the click goes to that view and not
        // to the menu item.
        blender.toolbar.getMenu().findItem(R.id.action_save_image).getActionView().performClick();
        Intent next = null;
        // The editor Intent is started only after the save finishes, so the loop polls the same
        // way until a started activity is recorded.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(blender).getNextStartedActivity();
        }
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        settle();
        return editor;
    }

    static Bitmap draw(EditActivity e) {
        // The bitmap has the photo's size, which the first test shows is also the canvas layout's
        // unscaled size. Pixel coordinates in the result therefore equal the layout's own
        // coordinates and the photo's coordinates.
        Bitmap shot = Bitmap.createBitmap(e.photoBitmap.getWidth(), e.photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        e.canvasLayout.draw(new Canvas(shot));
        return shot;
    }

    static void touch(View view, int action, float[] point) {
        // Down time and event time are both 0 and the meta state is 0. The point is in the
        // receiving view's local coordinates, because the event goes straight to that view's
        // dispatchTouchEvent and not through its parents.
        MotionEvent event = MotionEvent.obtain(0, 0, action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatched, since obtain() takes it from a shared pool.
        event.recycle();
    }

    /** A tap (or a drag from one point to the next) on the canvas, which routes it to the layers. */
    static void gesture(EditActivity e, float[]... points) {
        // The canvas is drawn before the touch, so whatever the layers compute while drawing is in
        // place when the canvas routes the event to them.
        draw(e);
        touch(e.canvasLayout, MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) {
            touch(e.canvasLayout, MotionEvent.ACTION_MOVE, points[i]);
        }
        // ACTION_UP is sent at the last point. With a single point this gives a plain tap: down
        // and up at the same place.
        touch(e.canvasLayout, MotionEvent.ACTION_UP, points[points.length - 1]);
        settle();
    }

    static float[] at(StickerView text, float x, float y) {
        float[] point = {x, y};
        // Maps a point from the layer's content coordinates to canvas coordinates through its
        // matrix. For example, the right-bottom corner of contentBounds becomes the on-canvas
        // position of the bottom-right handle.
        text.matrix.mapPoints(point);
        return point;
    }

    static float[] centre(StickerView text) {
        return at(text, text.contentBounds.centerX(), text.contentBounds.centerY());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static StickerView addText(EditActivity e, String text) {
        // Needs the add dialog to be the latest dialog shown. The returned layer is whatever the
        // editor has selected after OK, so this relies on a new layer being selected as it is
        // added.
        e.findViewById(R.id.btnAddText).performClick();
        ((EditText) dialog().findViewById(R.id.edtAddText)).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return e.selectedTextView;
    }

    static void click(EditActivity e, int id) {
        e.findViewById(id).performClick();
        settle();
    }

    /** Taps the cell of a list (its view with the id, or the cell itself). */
    static void cell(EditActivity e, int listId, int position, int id) {
        RecyclerView list = e.findViewById(listId);
        // A RecyclerView binds only the rows it lays out. The scroll and the settle make sure the
        // row exists; otherwise findViewHolderForAdapterPosition returns null and the next line
        // throws.
        list.scrollToPosition(position);
        settle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (item.getId() == id ? item : item.findViewById(id)).performClick();
        settle();
    }

    /** Moves a bar as the user does (fromUser), with the arrow keys. */
    static void seek(SeekBar bar, int value) {
        int delta = value - bar.getProgress();
        int key = delta >= 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        // Sets the key increment to the whole distance, so one arrow press lands on the target.
        // For example, from progress 0 to 30 the increment is 30 and a single right press gives
        // 30. Progress moved by a key is reported with fromUser true, so the editor's listener
        // reacts as it does to a drag.
        bar.setKeyProgressIncrement(Math.abs(delta));
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    static void hold(EditActivity e, int arrowId) {
        touch(e.findViewById(arrowId), MotionEvent.ACTION_DOWN, new float[]{5, 5});
        // The arrow stays pressed for 500 ms of looper time, which lets any repeating callbacks
        // the button schedules while held run before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(e.findViewById(arrowId), MotionEvent.ACTION_UP, new float[]{5, 5});
        settle();
    }

    static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Opaque ARGB values that the assertions compare with the colours the tapped palette cells
     * apply.
     */
    static int red = 0xFFF44336, blue = 0xFF2196F3, yellow = 0xFFFFEB3B, black = 0xFF000000;

    @Test
    public void blenderSaveShowsTheSnapshotOnTheCanvas() throws Exception {
        EditActivity e = editor();
        assertSame(e, MyApplication.editActivity);
        assertSame(FileUtils.cachedBitmap, e.photoBitmap);
        assertEquals(FileUtils.cachedBitmap.getWidth(), e.canvasLayout.getWidth());
        assertEquals(FileUtils.cachedBitmap.getHeight(), e.canvasLayout.getHeight());
        // The layout keeps the photo's full pixel size and is fitted on screen through scaleX. Its
        // scaled height must therefore fit inside canvasArea.
        assertTrue(e.canvasLayout.getScaleX() * e.canvasLayout.getHeight() <= e.canvasArea.getHeight());
        Bitmap shot = draw(e);
        // Matching pixel (10, 10) shows the photo is drawn at the canvas origin without being
        // moved or scaled.
        assertEquals(FileUtils.cachedBitmap.getPixel(10, 10), shot.getPixel(10, 10));
        assertEquals(View.GONE, e.subPanelLayout.getVisibility());
    }

    @Test
    public void textLayersAddMoveScaleRotateNudgeDuplicateDeleteAndDeselect() throws Exception {
        EditActivity e = editor();
        StickerView hello = addText(e, "Hello");
        StickerView world = addText(e, "World");
        // The canvas holds three children that aren't text layers, plus one child per text layer
        // added.
        assertEquals(3 + 2, e.canvasLayout.getChildCount());
        assertFalse(hello.active);
        assertTrue(world.active);
        assertEquals(View.VISIBLE, e.textSubLayout.getVisibility());
        assertEquals(View.VISIBLE, e.textControlsLayout.getVisibility());

        // move World down by a drag inside its box
        float[] from = centre(world);
        float y = values(world.matrix)[Matrix.MTRANS_Y];
        gesture(e, from, new float[]{from[0], from[1] + 50}, new float[]{from[0], from[1] + 100});
        // A drag that starts inside the box moves the layer by the same distance as the finger:
        // 100 px down gives MTRANS_Y + 100, within half a pixel.
        assertEquals(y + 100, values(world.matrix)[Matrix.MTRANS_Y], 0.5f);
        // its bottom-right handle turns it 178 degrees, which snaps to 180
        float[] w = centre(world), corner = at(world, world.contentBounds.right, world.contentBounds.bottom);
        // The target point is the handle rotated 178 degrees about the layer's centre with the
        // standard 2D rotation (x cos - y sin, x sin + y cos), at the same radius, so the drag
        // turns the layer without scaling it.
        double wx = corner[0] - w[0], wy = corner[1] - w[1], half = Math.toRadians(178);
        gesture(e, corner, new float[]{(float) (w[0] + wx * Math.cos(half) - wy * Math.sin(half)),
                (float) (w[1] + wx * Math.sin(half) + wy * Math.cos(half))});
        float[] turned = values(world.matrix);
        // For a rotation with a uniform scale, atan2(MSKEW_Y, MSCALE_X) is the angle. A half turn
        // can come out as +180 or -180, hence the absolute value.
        assertEquals(180.0, Math.abs(Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X]))), 0.01);

        // a tap selects Hello; its bottom-right handle scales it 1.3 times and turns it 88 degrees,
        // which snaps to 90
        gesture(e, centre(hello));
        assertSame(hello, e.selectedTextView);
        assertFalse(world.active);
        float[] c = centre(hello);
        float[] handle = at(hello, hello.contentBounds.right, hello.contentBounds.bottom);
        double dx = handle[0] - c[0], dy = handle[1] - c[1], turn = Math.toRadians(88);
        // The handle's offset from the centre is rotated 88 degrees and stretched 1.3 times. After
        // the drag, hypot(MSCALE_X, MSKEW_Y) gives back the scale factor, and atan2 gives the
        // angle after snapping.
        float[] to = {(float) (c[0] + 1.3 * (dx * Math.cos(turn) - dy * Math.sin(turn))),
                (float) (c[1] + 1.3 * (dx * Math.sin(turn) + dy * Math.cos(turn)))};
        gesture(e, handle, to);
        float[] v = values(hello.matrix);
        assertEquals(1.3, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.05);
        assertEquals(90.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);

        // the arrows repeat while held: up (onPress form before) and left (onLongPress form)
        assertEquals(View.VISIBLE, e.findViewById(R.id.textArrowsLayout).getVisibility());
        float x = values(hello.matrix)[Matrix.MTRANS_X];
        y = values(hello.matrix)[Matrix.MTRANS_Y];
        hold(e, R.id.btnTextUp);
        float up = y - values(hello.matrix)[Matrix.MTRANS_Y];
        // The button must have moved the layer at least four steps while held for 500 ms, which
        // shows the move repeats while pressed rather than firing once.
        assertTrue(up >= 4 * e.moveStepPx);
        hold(e, R.id.btnTextLeft);
        // Left is held for the same time as up and has to cover exactly the same distance, so both
        // arrows repeat at the same rate.
        assertEquals(up, x - values(hello.matrix)[Matrix.MTRANS_X], 0.01f);

        click(e, R.id.imgDuplicate);
        StickerView copy = e.selectedTextView;
        assertNotSame(hello, copy);
        assertEquals("Hello", copy.style.text);
        // Duplicate adds one more layer and selects it, so the copy is a new StickerView holding
        // the same text.
        assertEquals(3 + 3, e.canvasLayout.getChildCount());

        // World's top-left handle asks, and Delete removes it
        gesture(e, at(world, world.contentBounds.left, world.contentBounds.top));
        // The top-left handle opens a confirmation dialog; its positive button removes the layer
        // from the canvas.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(world.getParent());
        assertEquals(3 + 2, e.canvasLayout.getChildCount());

        // a tap on the bare photo deselects and closes the panel
        gesture(e, new float[]{2, 2});
        assertNull(e.selectedTextView);
        assertFalse(copy.active);
        assertEquals(View.GONE, e.subPanelLayout.getVisibility());
    }

    @Test
    public void textTabsStyleTheSelectedText() throws Exception {
        EditActivity e = editor();
        StickerView text = addText(e, "Hello");
        TextStyle style = text.style;
        // The assertion below expects the active tab's label to take this colour.
        int pink = e.getResources().getColor(R.color.text_color_selector);

        click(e, R.id.tabFont);
        assertEquals(View.VISIBLE, e.fontLayout.getVisibility());
        assertEquals(pink, e.fontLabel.getCurrentTextColor());
        assertEquals(View.GONE, e.textControlsLayout.getVisibility());
        // Cell 3 of the font list applies e.fonts.get(3) to the style's typeface.
        cell(e, R.id.rvFonts, 3, R.id.layout_item);
        assertSame(e.fonts.get(3), style.typeface);
        // the import cell asks for a file (request 32); the font that comes back is used
        cell(e, R.id.rvFonts, e.fonts.size() - 1, R.id.layout_item);
        Intent chooser = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A real font is copied from the app's assets into a cache file, so the file Uri returned
        // as the chooser result points to a loadable font.
        File ttf = new File(e.getCacheDir(), "picked.ttf");
        try (InputStream in = e.getAssets().open("app_font/font.ttf"); OutputStream out = new FileOutputStream(ttf)) {
            in.transferTo(out);
        }
        shadowOf(e).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ttf)));
        settle();
        // The picked font is copied into the app's files "font" folder, and it ends up second to
        // last in e.fonts. The last entry stays the import cell.
        assertEquals(1, new File(e.getFilesDir(), "font").list().length);
        assertSame(e.fonts.get(e.fonts.size() - 2), style.typeface);

        click(e, R.id.tabColor);
        click(e, R.id.txtTextColour);
        // Opening the text colour list hides the row of colour options. Back hides the list again.
        assertEquals(View.GONE, e.colorOptionsRow.getVisibility());
        cell(e, R.id.rvTextColors, 4, R.id.llImvColor);
        assertEquals(red, style.fillColor);
        click(e, R.id.btnSubBack);
        assertEquals(View.GONE, e.textColorRecycler.getVisibility());
        click(e, R.id.txtTextGradient);
        cell(e, R.id.rvTextGradients, 1, R.id.item);
        assertEquals(red, style.strokeGradient.type);
        click(e, R.id.btnSubBack);
        click(e, R.id.txtTextPalette);
        cell(e, R.id.rvPalettes, 1, R.id.item);
        // Choosing a palette makes the style hold that palette object and clears the stroke
        // gradient, so the two don't both apply.
        assertSame(e.paletteAdapter.palettes.get(1), style.charGroups);
        assertNull(style.strokeGradient);
        click(e, R.id.btnSubBack);
        click(e, R.id.txtTextLetters);
        // Taps on letters 0 and 1 select them. The colour cell that follows tints only the
        // selected letters, clears charGroups and leaves letter 2 with the fill colour.
        cell(e, R.id.rvLetters, 0, R.id.tvLetter);
        cell(e, R.id.rvLetters, 1, R.id.tvLetter);
        cell(e, R.id.rvLetterColors, 8, R.id.llImvColor);
        assertNull(style.charGroups);
        assertEquals(blue, (int) style.charColors.get(0));
        assertEquals(blue, (int) style.charColors.get(1));
        assertEquals(style.fillColor, (int) style.charColors.get(2));

        click(e, R.id.tabShadow);
        cell(e, R.id.rvShadowColors, 3, R.id.llImvColor);
        assertEquals(black, style.shadowColor);
        seek(e.shadowBlurSeek, 30);
        assertEquals(30, style.shadowRadius);
        // the picker cell opens the colour dialog (id 24); Done gives the colour to the shadow
        cell(e, R.id.rvShadowColors, 1, R.id.imvPicker);
        Dialog pickerDialog = ShadowDialog.getLatestDialog();
        ColorPickerView picker = pickerDialog.findViewById(R.id.picker);
        // a drag in the square shows its colour in the selected swatch
        touch(picker, MotionEvent.ACTION_DOWN, new float[]{picker.getWidth() / 2f, picker.getHeight() / 3f});
        assertNotEquals(Color.RED, picker.getColor());
        assertEquals(picker.getColor(), ((ColorDrawable) pickerDialog.findViewById(R.id.viewColorSelected).getBackground()).getColor());
        // The test places the picker's HSV on hue 0 with full saturation and value, which is pure
        // red, so Done has a known colour to hand to the shadow.
        picker.hsv[0] = 0f;
        picker.hsv[1] = picker.hsv[2] = 1f;
        pickerDialog.findViewById(R.id.btnDone).performClick();
        assertEquals(Color.RED, style.shadowColor);

        click(e, R.id.tabStroke);
        cell(e, R.id.rvStrokeColors, 12, R.id.llImvColor);
        assertEquals(yellow, style.strokeColor);
        seek(e.strokeWidthSeek, 3);
        assertEquals(3f, style.strokeWidth, 0f);

        click(e, R.id.tabBox);
        assertEquals(View.VISIBLE, e.backgroundScroll.getVisibility());
        click(e, R.id.txtBoxGradient);
        cell(e, R.id.rvBoxGradients, 2, R.id.item);
        assertSame(e.boxGradientAdapter.items.get(2), style.fillGradient);
        click(e, R.id.txtBoxColour);
        cell(e, R.id.rvBoxColors, 8, R.id.llImvColor);
        assertEquals(blue, style.backgroundColor);
        assertNull(style.fillGradient);
        click(e, R.id.txtBoxOpacity);
        // While the opacity panel is open the background strip can't be scrolled; Back at the end
        // restores scrolling.
        assertFalse(e.backgroundScroll.canScroll);
        seek(e.boxOpacitySeek, 200);
        assertEquals(200, style.alpha);
        click(e, R.id.txtBoxBorder);
        cell(e, R.id.rvBoxBorderColors, 2, R.id.llImvColor);
        assertEquals(Color.WHITE, style.outlineColor);
        seek(e.boxBorderWidthSeek, 4);
        assertEquals(4f, style.outlineWidth, 0f);
        click(e, R.id.txtBoxPadding);
        // Opening the padding panel scrolls the strip to the right, so its controls come into
        // view.
        assertTrue(e.backgroundScroll.getScrollX() > 0);
        seek(e.boxPaddingSeek, 50);
        assertEquals(50, style.paddingV);
        click(e, R.id.txtBoxCorners);
        seek(e.boxCornerSeek, 24);
        assertEquals(24f, style.cornerRadius, 0f);
        click(e, R.id.btnSubBack);
        assertTrue(e.backgroundScroll.canScroll);

        click(e, R.id.tabSpacing);
        seek(e.letterSpacingSeek, 10);
        // The letter-spacing bar counts hundredths: progress 10 gives letterSpacing 0.1.
        assertEquals(0.1f, style.letterSpacing, 0.001f);
        click(e, R.id.tabOpacity);
        seek(e.textOpacitySeek, 230);
        assertEquals(230, style.textAlpha);
        click(e, R.id.tabCurve);
        assertEquals(View.VISIBLE, e.curveLayout.getVisibility());

        click(e, R.id.tabFormat);
        click(e, R.id.imgBold);
        click(e, R.id.imgItalic);
        click(e, R.id.imgUnderline);
        click(e, R.id.imgCase);
        click(e, R.id.imgAlignLeft);
        // Left alignment is 1 and centre is 2. Only the active alignment button keeps a colour
        // filter, which the assertions check after centre is chosen.
        assertEquals(1, style.alignment);
        click(e, R.id.imgAlignCenter);
        click(e, R.id.imgEffect);
        assertTrue(style.bold && style.skewItalic && style.underline);
        assertEquals("HELLO", style.text);
        assertEquals(2, style.alignment);
        assertEquals(3, style.mode);
        assertNotNull(e.alignCenterButton.getColorFilter());
        assertNull(e.alignLeftButton.getColorFilter());

        gesture(e, new float[]{2, 2});
        Bitmap shot = draw(e);
        // The render is also saved as a PNG under target so it can be looked at after the run.
        try (FileOutputStream out = new FileOutputStream("target/editor-text.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // in the box's left margin: the box blue at opacity 200 over the photo
        float[] corner = at(text, text.bounds.left + 8, text.bounds.centerY());
        int photo = e.photoBitmap.getPixel((int) corner[0], (int) corner[1]);
        int box = shot.getPixel((int) corner[0], (int) corner[1]);
        for (int shift = 0; shift <= 16; shift += 8) {
            // Source-over blending with alpha 200: each channel is (box × 200 + photo × 55) / 255.
            // Shifts 0, 8 and 16 select blue, green and red. For the blue channel, 0xF3 = 243 over
            // a photo value of 0 gives 243 × 200 / 255 = 190, with 3 of tolerance for rounding.
            int expected = (((blue >> shift) & 255) * 200 + ((photo >> shift) & 255) * 55) / 255;
            assertEquals(expected, (box >> shift) & 255, 3);
        }
    }

    @Test
    public void saveWritesThePngAndSharesItAndBackAsksBeforeLeaving() throws Exception {
        // Points external storage at the parent of the editor's output folder, so the save writes
        // into FileUtils.masterDir.
        ShadowEnvironment.setExternalStorageDirectory(FileUtils.masterDir.getParentFile().toPath());
        EditActivity e = editor();
        addText(e, "Saved");
        // Old files are removed first so that exactly one new file can be counted; listFiles
        // returns null when the folder doesn't exist.
        for (File old : FileUtils.masterDir.listFiles() == null ? new File[0] : FileUtils.masterDir.listFiles()) {
            old.delete();
        }
        click(e, R.id.btnEditSave);
        File[] saved = FileUtils.masterDir.listFiles(File::isFile);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(e.photoBitmap.getWidth(), png.getWidth());
        // Saving clears the selection, so the saved image carries no selection handles.
        assertNull(e.selectedTextView);

        Intent toShare = shadowOf(e).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), toShare.getComponent().getClassName());
        // with an ad loaded, the share screen opens when the ad closes
        e.interstitialAd.getAdListener().onAdClosed();
        assertEquals(toShare.getStringExtra("imagePath"), shadowOf(e).getNextStartedActivity().getStringExtra("imagePath"));
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, toShare).setup().get();
        assertEquals(saved[0].getAbsolutePath(), share.imagePath);
        // The share screen loads its preview asynchronously, so the test polls for up to 500
        // rounds before checking for the drawable.
        for (int i = 0; i < 500 && share.previewImage.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(share.previewImage.getDrawable());
        share.shareButton.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // Share starts a chooser that wraps an ACTION_SEND Intent, read back through EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        share.previewImage.performClick();
        Intent toPreview = shadowOf(share).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(0, toPreview.getIntExtra("position", -1));

        // Back asks: No stays, Yes leaves and clears the app's lists
        MyApplication.selectedImages.add(null);
        e.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(e.isFinishing());
        click(e, R.id.imgEditBack);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(e.isFinishing());
        assertTrue(MyApplication.selectedImages.isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void boxBorderPanelOpensWhollyOnScreen() throws Exception {
        EditActivity e = editor();
        addText(e, "Box");
        click(e, R.id.tabBox);
        click(e, R.id.txtBoxBorder);
        Rect shown = new Rect();
        assertTrue(e.borderSubBackgroundLayout.getGlobalVisibleRect(shown));
        assertEquals(e.borderSubBackgroundLayout.getWidth(), shown.width());
    }

    @Test
    public void noneCellsClearTheirOwnPropertyOnly() throws Exception {
        EditActivity e = editor();
        TextStyle style = addText(e, "None").style;
        // Each property gets a distinct value first, so any None cell that clears more than its
        // own property shows up.
        style.shadowColor = red;
        style.strokeColor = blue;
        style.backgroundColor = yellow;
        style.outlineColor = black;
        style.textAlpha = 100;
        click(e, R.id.tabStroke);
        cell(e, R.id.rvStrokeColors, 0, R.id.imvNone);
        assertEquals(0, style.strokeColor);
        assertEquals(red, style.shadowColor);
        click(e, R.id.tabBox);
        click(e, R.id.txtBoxBorder);
        cell(e, R.id.rvBoxBorderColors, 0, R.id.imvNone);
        assertEquals(0, style.outlineColor);
        assertEquals(yellow, style.backgroundColor);
        click(e, R.id.txtBoxGradient);
        cell(e, R.id.rvBoxGradients, 1, R.id.item);
        // In the gradient list, cell 0 is the None cell: after cell 1 sets a gradient, cell 0
        // clears fillGradient.
        cell(e, R.id.rvBoxGradients, 0, R.id.item);
        assertNull(style.fillGradient);
        click(e, R.id.tabColor);
        click(e, R.id.txtTextColour);
        cell(e, R.id.rvTextColors, 4, R.id.llImvColor);
        cell(e, R.id.rvTextColors, 0, R.id.imvNone);
        assertEquals(0, style.fillColor);
        // Clearing the fill colour leaves textAlpha as it was.
        assertEquals(100, style.textAlpha);
    }

    @Test
    public void underlineKeepsAntiAliasingAndDuplicateCopiesTheDrawnStyle() throws Exception {
        EditActivity e = editor();
        StickerView text = addText(e, "Copy");
        click(e, R.id.imgUnderline);
        // Lays the text out again, so the paint flags reflect the underline toggle. The mask
        // compares only the two flags the test cares about.
        text.layoutText();
        assertEquals(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG,
                text.textPaint.getFlags() & (Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG));

        TextStyle style = text.style;
        style.typeface = e.fonts.get(3);
        style.skewItalic = true;
        style.fillGradient = e.boxGradientAdapter.items.get(1);
        style.outlineColor = red;
        style.outlineWidth = 7;
        style.paddingV = 33;
        style.charColors = new ArrayList<>(Arrays.asList(red, blue, red, blue));
        click(e, R.id.imgDuplicate);
        TextStyle copy = e.selectedTextView.style;
        assertSame(style.typeface, copy.typeface);
        assertTrue(copy.skewItalic && copy.underline);
        assertSame(style.fillGradient, copy.fillGradient);
        assertEquals(red, copy.outlineColor);
        assertEquals(7f, copy.outlineWidth, 0f);
        assertEquals(33, copy.paddingV);
        assertEquals(style.charColors, copy.charColors);
        // The copy's letter colours are equal to the source's but held in a separate list, so
        // changing one layer's letter colours leaves the other's alone.
        assertNotSame(style.charColors, copy.charColors);
    }
}
