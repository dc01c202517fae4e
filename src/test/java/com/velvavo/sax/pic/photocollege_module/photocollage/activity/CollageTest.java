/*
 * Runs the collage editor PuzzleViewActivity with native graphics, reached as a user reaches it:
 * home, Photo Collage, three taps in the gallery picker, then Done. Each test then uses one tool
 * from the editor's panel and checks the result both in the editor's fields and in pixels drawn
 * from the PuzzleView into a bitmap. Pickers, photos and filters load asynchronously, so waitFor
 * polls while idling the main looper. The @Before method fills the photos, collage and view fields
 * that every test and helper reads.
 */
package com.velvavo.sax.pic.photocollege_module.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.UserPhotos;
import com.velvavo.sax.pic.activity.MyCreationCategory;
import com.velvavo.sax.pic.activity.StartActivity;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;
import com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.collage.filter.FilterDialogFragment;
import app.collage.puzzle.PuzzleView;
import app.collage.tools.ToolsAdapter;
import app.media.FileUtils;

/** The collage editor, reached from home with a user's photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Four 400x300 photos of the Trip album, in the order UserPhotos.add returns them; the picker
     * grids list them reversed.
     */
    private String[] photos;
    private PuzzleViewActivity collage;
    private PuzzleView view;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times, 10 ms apart, idling the main looper each round, and asserts the
     * condition once more so a timeout fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the grid cell of path in a picker grid once its thumbnails have loaded. */
    private static void tapPhoto(RecyclerView grid, int thumbId, String path, String[] order) throws InterruptedException {
        // order is the grid's listing, used to turn a path into a child index; getChildAt counts
        // only attached children, so the cell must be laid out.
        int position = Arrays.asList(order).indexOf(path);
        // Waits for the cell to exist and for its thumbnail to have a drawable before tapping it.
        waitFor(() -> grid.getChildCount() > position
                && ((ImageView) grid.getChildAt(position).findViewById(thumbId)).getDrawable() != null);
        grid.getChildAt(position).findViewById(thumbId).performClick();
        idle();
    }

    /** Home, Photo Collage, pick the first three photos, Done: the collage the picker opens. */
    @Before
    public void openCollageFromHome() throws Exception {
        UserPhotos.install();
        photos = UserPhotos.add("Trip", 4, 400, 300);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Clears Intents from home's setup, so the next started activity is the picker.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlPhotoCollage).performClick();
        idle();
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The grid lists the album newest path first.
        String[] grid = {photos[3], photos[2], photos[1], photos[0]};
        // Picks photos 0, 1 and 2 in that order, which sit at grid positions 3, 2 and 1; each
        // round checks the grid and its adapter exist before tapping.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> picker.imageAlbumRecyclerView != null && picker.imageAlbumRecyclerView.getAdapter() != null);
            tapPhoto(picker.imageAlbumRecyclerView, R.id.imageView1, photos[i], grid);
        }
        // Done starts the editor, which is built from that same Intent.
        picker.doneButton.performClick();
        Intent opened = shadowOf(picker).getNextStartedActivity();
        collage = Robolectric.buildActivity(PuzzleViewActivity.class, opened).setup().get();
        view = collage.puzzleView;
        // The editor is ready once all three pieces have loaded.
        waitFor(() -> view.getPuzzlePieces().size() == 3);
        idle();
    }

    /**
     * Renders the view's current state into a bitmap of its size; the view must have a non-zero
     * size, since createBitmap rejects zero dimensions.
     */
    private Bitmap drawn() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Finds a tool by its label and scrolls to it, then measures and lays the panel out at its
     * current size so the view holder exists at once, without idling; a label that is not found
     * throws.
     */
    private void tool(String label) {
        RecyclerView tools = (RecyclerView) collage.toolsPanel;
        ToolsAdapter adapter = (ToolsAdapter) tools.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (label.equals(adapter.tools.get(i).label)) {
                tools.scrollToPosition(i);
                tools.measure(View.MeasureSpec.makeMeasureSpec(tools.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(tools.getHeight(), View.MeasureSpec.EXACTLY));
                tools.layout(tools.getLeft(), tools.getTop(), tools.getRight(), tools.getBottom());
                tools.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.wrapTool).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tool " + label);
    }

    /**
     * A down and an up at the same point and time, in the target's own coordinates, which the view
     * treats as a tap.
     */
    private static void tap(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A pixel three quarters into piece i's area: the coloured (not white) part of each photo. */
    private int piecePixel(Bitmap bitmap, int i) {
        RectF area = view.areaRect(i, view.getWidth(), view.getHeight());
        // For an area 300 wide starting at x = 0, this samples x = 240.
        return bitmap.getPixel((int) (area.left + area.width() * 0.8f), (int) (area.top + area.height() * 0.8f));
    }

    /**
     * Each channel may differ by at most 23, allowing for scaling and filtering when a photo is
     * drawn into a piece.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void theThreePickedPhotosShowInTheCollage() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Pieces keep the pick order.
            assertEquals(photos[i], view.getPuzzlePieces().get(i).path);
            // (390, 290) is near the bottom-right corner of a 400x300 photo, the point piecePixel
            // samples inside each piece.
            int photoColour = PuzzleViewActivity.decodePhoto(photos[i], 1024).getPixel(390, 290);
            assertTrue(near(photoColour, piecePixel(drawn(), i)));
        }
        // Saves a screenshot of the whole window to target/collage.png, relative to the working
        // directory; nothing is asserted on it.
        View screen = collage.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target/collage.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void layoutBorderAndRatioPanelsKeepOnConfirmAndRestoreOnCancel() {
        // Holds the opening layout, so the cancel below can be checked by identity.
        Object first = view.getPuzzleLayout();
        tool("Layout");
        assertEquals(View.VISIBLE, collage.settingsPanel.getVisibility());
        assertEquals(View.GONE, collage.toolsPanel.getVisibility());
        // Touch on the puzzle is off while a settings panel is open.
        assertFalse(view.touchEnable);
        assertTrue(collage.layoutRow.getChildCount() > 1);
        collage.layoutRow.getChildAt(1).performClick();
        assertSame(collage.layouts.get(1), view.getPuzzleLayout());
        // Cancel restores the layout held before the panel opened and gives touch back.
        collage.findViewById(R.id.imgSettingsCancel).performClick();
        assertSame(first, view.getPuzzleLayout());
        assertEquals(View.VISIBLE, collage.toolsPanel.getVisibility());
        assertTrue(view.touchEnable);

        tool("Layout");
        collage.layoutRow.getChildAt(1).performClick();
        collage.findViewById(R.id.imgSettingsDone).performClick();
        assertSame(collage.layouts.get(1), view.getPuzzleLayout());

        tool("Border");
        assertEquals(View.VISIBLE, collage.borderOptions.getVisibility());
        ((SeekBar) collage.findViewById(R.id.sbPiecePadding)).setProgress(20);
        ((SeekBar) collage.findViewById(R.id.sbPieceRadian)).setProgress(30);
        // The seek bars' values are in dp, so the expected padding and radius are scaled by
        // density.
        float density = collage.getResources().getDisplayMetrics().density;
        assertEquals(20 * density, view.getPiecePadding(), 0.01f);
        assertEquals(30 * density, view.getPieceRadian(), 0.01f);
        // The rounded corner of a piece shows the white background.
        RectF area = view.areaRect(0, view.getWidth(), view.getHeight());
        assertEquals(Color.WHITE, drawn().getPixel((int) area.left + 1, (int) area.top + 1));
        // Cancel restores the defaults, 4 dp of padding and no corner radius.
        collage.findViewById(R.id.imgSettingsCancel).performClick();
        assertEquals(4 * density, view.getPiecePadding(), 0.01f);
        assertEquals(0, view.getPieceRadian(), 0.01f);

        tool("Ratio");
        // The ninth ratio option, which these assertions expect to be 16:9; the view is resized
        // while the panel is still open.
        collage.ratioRow.getChildAt(8).performClick();
        idle();
        assertEquals(16f / 9f, view.getWidth() / (float) view.getHeight(), 0.02f);
        collage.findViewById(R.id.imgSettingsDone).performClick();
        idle();
        // Done stores the ratio itself, compared exactly.
        assertEquals(16f / 9f, view.getAspectRatio(), 0f);
        assertEquals(16f / 9f, view.getWidth() / (float) view.getHeight(), 0.02f);
    }

    @Test
    public void backgroundColourThenImageAndCancelPutsBackTheOldOne() {
        tool("Background");
        assertEquals(View.VISIBLE, collage.backgroundPanel.getVisibility());
        // The panel opens on colour mode with white selected.
        assertTrue(collage.backgroundSelection.isColor);
        assertEquals(Color.WHITE, collage.backgroundSelection.color);
        // The fourth colour sets resource mode 0, and the view's corner pixel takes that colour.
        collage.backgroundList.getChildAt(3).performClick();
        idle();
        assertEquals(0, view.getBackgroundResourceMode());
        assertEquals(0xFFE53935, drawn().getPixel(1, 1));
        collage.findViewById(R.id.imgBackgroundDone).performClick();

        tool("Background");
        // Reopening shows the confirmed colour as the current selection.
        assertEquals(0xFFE53935, collage.backgroundSelection.color);
        collage.imageTab.performClick();
        idle();
        collage.backgroundList.getChildAt(0).performClick();
        idle();
        // The first image switches to resource mode 2, and the corner pixel changes with it.
        assertEquals(2, view.getBackgroundResourceMode());
        assertEquals(0xFF80DEEA, drawn().getPixel(1, 1));
        // Cancel returns to the confirmed colour, not to the white default.
        collage.findViewById(R.id.imgBackgroundCancel).performClick();
        assertEquals(0, view.getBackgroundResourceMode());
        assertEquals(0xFFE53935, drawn().getPixel(1, 1));

        tool("Background");
        collage.imageTab.performClick();
        idle();
        collage.backgroundList.getChildAt(0).performClick();
        collage.findViewById(R.id.imgBackgroundDone).performClick();
        assertEquals(0xFF80DEEA, drawn().getPixel(1, 1));
        tool("Background");
        // After an image is confirmed, reopening shows image mode.
        assertTrue(collage.backgroundSelection.isImage);
    }

    @Test
    public void filterOnePieceChangesItsPixels() throws Exception {
        int before = piecePixel(drawn(), 0);
        tool("Filter");
        // Filter opens the pieces panel, one entry per piece.
        assertEquals(View.VISIBLE, collage.piecesPanel.getVisibility());
        waitFor(() -> collage.pieceList.getChildCount() == 3);
        collage.pieceList.getChildAt(0).performClick();
        idle();
        FilterDialogFragment dialog = (FilterDialogFragment) collage.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment");
        // The dialog works on the piece's own bitmap, the same instance.
        assertSame(view.getPuzzlePieces().get(0).image, dialog.sourceBitmap);
        RecyclerView filters = dialog.filterList;
        waitFor(() -> filters.getChildCount() > 1);
        // Two taps in a row: the later one, at position 1, is the filter that must end up shown.
        filters.getChildAt(2).performClick();
        filters.getChildAt(1).performClick(); // Gray, tapped before the list is laid out again
        // Waits for a preview bitmap that is not the source and whose centre pixel has equal red,
        // green and blue, meaning the grey filter has run.
        waitFor(() -> {
            Bitmap shown = ((android.graphics.drawable.BitmapDrawable) dialog.previewView.getDrawable()).getBitmap();
            int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return shown != dialog.sourceBitmap && Color.red(middle) == Color.green(middle) && Color.green(middle) == Color.blue(middle);
        });
        dialog.getView().findViewById(R.id.imgSave).performClick();
        idle();
        int after = piecePixel(drawn(), 0);
        assertNotEquals(before, after);
        assertTrue(Color.red(after) == Color.green(after) && Color.green(after) == Color.blue(after));
        // A filtered piece's path becomes an empty string, while the other pieces keep their
        // photos' paths.
        assertEquals("", view.getPuzzlePieces().get(0).path);
        assertEquals(photos[1], view.getPuzzlePieces().get(1).path);
    }

    @Test
    public void replaceTheTappedPieceWithAPhotoFromThePicker() throws Exception {
        // Replace stays hidden until a piece is tapped.
        assertEquals(View.GONE, collage.replaceButton.getVisibility());
        RectF area = view.areaRect(1, view.getWidth(), view.getHeight());
        // Tapping the centre of piece 1's area makes it the handled piece.
        tap(view, area.centerX(), area.centerY());
        assertEquals(1, view.handlingIndex);
        collage.replaceButton.performClick();
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        waitFor(() -> picker.imageAlbumAdapter != null);
        // photos[3] is first in the module picker's newest-first grid.
        tapPhoto(picker.imageAlbumRecyclerView, R.id.ivPickerImage, photos[3], new String[]{photos[3], photos[2], photos[1], photos[0]});
        assertTrue(picker.isFinishing());
        // The picker's result has to be handed to the editor by hand, with the request Intent it
        // answers.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only piece 1 changes; pieces 0 and 2 keep their photos.
        waitFor(() -> photos[3].equals(view.getPuzzlePieces().get(1).path));
        assertEquals(photos[0], view.getPuzzlePieces().get(0).path);
        assertEquals(photos[2], view.getPuzzlePieces().get(2).path);
    }

    @Test
    public void saveWritesThePngIntoTheCollageFolderAndOpensItsTab() throws Exception {
        // Empties the collage folder, so the saved collage is its only file.
        for (File old : FileUtils.collageDir.exists() ? FileUtils.collageDir.listFiles() : new File[0]) {
            old.delete();
        }
        collage.findViewById(R.id.btnCollageSave).performClick();
        // Saving runs asynchronously and ends by finishing the editor.
        waitFor(() -> collage.isFinishing());
        File[] saved = FileUtils.collageDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // Decodes with a 4096 bound, so the width can be compared with OUTPUT_WIDTH.
        Bitmap png = PuzzleViewActivity.decodePhoto(saved[0].getPath(), 4096);
        assertNotNull(png);
        assertEquals(PuzzleViewActivity.OUTPUT_WIDTH, png.getWidth());
        assertEquals("Collage saved", ShadowToast.getTextOfLatestToast());
        Intent creations = shadowOf(collage).getNextStartedActivity();
        assertEquals(MyCreationCategory.class.getName(), creations.getComponent().getClassName());
        // The editor opens My Creation with isSelectedFrom 1; the default of 0 makes a missing
        // extra fail.
        assertEquals(1, creations.getIntExtra("isSelectedFrom", 0));
    }
}
