/*
 * Drives the editor under Robolectric against a content server started for each test, covering
 * stickers, overlay drawables, filters and downloadable frames. Two shadows make the environment
 * behave like a device where it matters: asset listing returns only first path segments, and
 * GPUImage's off-screen render returns a copy of its input. Setup clears static state left by
 * earlier tests, so each test starts from the server's data alone. Helpers pump the main looper
 * between background steps, replay taps and drags in canvas coordinates, and fetch list rows by
 * position after scrolling to them.
 */
package com.common.TPView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.collage.filter.FilterUtils;
import app.editor.adapters.EditorItemAdapter;
import app.frame.FrameCategoryFragment;
import app.frame.FrameFragment;
import app.media.PreferenceHelper;
import app.model.FrameItem;
import app.network.ApiClient;
import app.photo.editor.sticker.StickerView;
import contentserver.ContentServer;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import sticker.picker.StickerFragment;

/** Stickers, drawable overlays, filters and frames in the editor reached from the blender's Save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EditorStickerFrameTest.DeviceAssetList.class, EditorStickerFrameTest.NoGlRender.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class EditorStickerFrameTest {

    /**
     * A device's AssetManager.list names a folder's files and subfolders; Robolectric's names every
     * file below it ("shapes/shape_1.png"), as the .ap_ has no folder entries. This keeps the first
     * path segment of each, as a device does.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class DeviceAssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // The LinkedHashSet drops repeats: "shapes/shape_1.png" and "shapes/shape_2.png" both
            // give "shapes", listed once, in first-seen order.
            Set<String> names = new LinkedHashSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    /** No OpenGL here: GPUImage's off-screen render hands back its input (the hue itself is not drawn). */
    @Implements(value = GPUImage.class, isInAndroidSdk = false)
    public static class NoGlRender {
        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
            // Returns a mutable ARGB_8888 copy, so callers get a new bitmap rather than the one
            // they passed in.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    // The app's data folder under Robolectric; frame zips unzip below it and frame lists are
    // cached there as JSON.
    static final String APP_DATA = "/data/data/com.velvavo.sax.pic/";
    String server;

    @Before
    public void startServer() throws IOException {
        // The server's address is published as the content.server system property.
        server = ContentServer.start(0, new File("stubs/server/data"));
        System.setProperty("content.server", server);
        // What outlives one test: the cached Retrofit, the preferences, the flags, the frame caches.
        ApiClient.retrofit = null;
        PreferenceHelper.instance = null;
        MyApplication.isEditLoaded = false;
        EditorItemAdapter.selectedKey = "";
        // Removing the unzipped frames and the cached category and frame JSON makes each test
        // fetch and unzip anew.
        delete(new File(APP_DATA + "unZipThemes/frame"));
        for (String name : new String[]{"frameCategory", "Classic", "Floral"}) {
            delete(new File(APP_DATA + "json_files/frame_" + name + ".json"));
        }
    }

    @After
    public void stopServer() {
        ContentServer.stop(server);
        System.clearProperty("content.server");
        // Dropping the Retrofit after stopping keeps a client bound to this server from reaching
        // the next test.
        ApiClient.retrofit = null;
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are deleted before their folder, because File.delete removes a folder only when
        // it is empty.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    static void settle() {
        // Advances the paused main looper by 400 ms so that posted work and short animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Runs the main looper while background work (tasks, Glide, the server, downloads) goes on. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of 10 ms, about ten seconds, then settles. It returns even if
        // done never becomes true, so callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();
    }

    /** Home, Photo Blender, Save: the editor from the Intent the blender starts, on a phone with OpenGL ES 2. */
    static EditActivity editor() throws InterruptedException {
        // Reaches the editor the same way EditorTextTest does, then reports OpenGL ES 2 in the
        // device configuration before the activity's pending work settles.
        EditActivity editor = EditorTextTest.editor();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        settle();
        return editor;
    }

    static Bitmap draw(View view, int width, int height) {
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    static Bitmap canvas(EditActivity e) {
        return draw(e.canvasLayout, e.photoBitmap.getWidth(), e.photoBitmap.getHeight());
    }

    static void touch(View view, int action, float[] point, long time) {
        // A DOWN event is stamped at its down time and any other event 50 ms later; all share one
        // down time, so they form a single gesture.
        MotionEvent event = MotionEvent.obtain(time, time + (action == MotionEvent.ACTION_DOWN ? 0 : 50), action,
                point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap, or a drag through the points, on the canvas (drawn first: stickers hit-test as last drawn). */
    static void gesture(EditActivity e, float[]... points) {
        // Drawing first gives the stickers their current bounds and order before the touches are
        // hit-tested.
        canvas(e);
        long time = SystemClock.uptimeMillis();
        touch(e.canvasLayout, MotionEvent.ACTION_DOWN, points[0], time);
        for (int i = 1; i < points.length; i++) {
            touch(e.canvasLayout, MotionEvent.ACTION_MOVE, points[i], time);
        }
        touch(e.canvasLayout, MotionEvent.ACTION_UP, points[points.length - 1], time);
        settle();
    }

    static float[] at(StickerView sticker, float x, float y) {
        float[] point = {x, y};
        // Maps a point in the sticker's own coordinates, such as a corner of its bounds, to the
        // canvas coordinates where the touch is sent.
        sticker.getCanvasMatrix().mapPoints(point);
        return point;
    }

    static float[] values(StickerView sticker) {
        float[] values = new float[9];
        sticker.getCanvasMatrix().getValues(values);
        return values;
    }

    /** The row's view at the position of a list (scrolled to it). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        // Scrolling and settling first gives the position a bound view holder; otherwise
        // findViewHolderForAdapterPosition would return null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    /** Moves a bar as the user does (fromUser), with the arrow keys. */
    static void seek(SeekBar bar, int value) {
        // Setting the key increment to the distance lets a single arrow press land exactly on
        // value. For example, going from 20 to 50 uses an increment of 30 and DPAD_RIGHT, and the
        // change counts as fromUser.
        bar.setKeyProgressIncrement(Math.abs(value - bar.getProgress()));
        int key = value >= bar.getProgress() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        settle();
    }

    @Test
    public void aStickerFromAGroupIsMovedScaledTurnedFlippedNudgedColouredOutlinedAndDeleted() throws Exception {
        EditActivity e = editor();
        click(e.findViewById(R.id.btnAddSticker));
        StickerFragment picker = (StickerFragment) e.getCurrentFragment();
        // The first group is listed: both group names and its 4 files.
        until(() -> !picker.stickers.isEmpty() && picker.progressBar.getVisibility() != View.VISIBLE);
        assertEquals("[shapes, smileys]", java.util.Arrays.toString(picker.groupNames));
        assertEquals(4, picker.stickers.size());

        // a group's files reach the grid's list on the main thread only, where the grid is told
        List<Runnable> loads = new ArrayList<>();
        // Collects the group's background loads instead of running them. Running them by hand
        // afterwards shows that the grid's count stays 0 until the main looper delivers the
        // result.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(row(picker.groupRecycler, 1).findViewById(R.id.item));
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.forEach(Runnable::run);
        assertEquals(0, picker.stickerAdapter.getItemCount());
        // The second group has 3 stickers; tapping one places it on the canvas and closes the
        // picker.
        until(() -> picker.stickers.size() == 3 && picker.progressBar.getVisibility() != View.VISIBLE);
        click(row(picker.childRecycler, 1).findViewById(R.id.imvSticker));
        StickerView sticker = e.selectedStickerView;
        assertTrue(BitmapFactory.decodeStream(e.getAssets().open("stickers/smileys/smiley_2.png")).sameAs(sticker.getStickerBitmap()));
        assertSame(e.canvasLayout, sticker.getParent());
        assertNull(e.getCurrentFragment());
        assertEquals(View.VISIBLE, e.stickerSubLayout.getVisibility());

        // a drag inside moves it
        float[] centre = at(sticker, sticker.bounds.centerX(), sticker.bounds.centerY());
        // The translation before the drag; a drag of (40, 30) from the centre must shift it by the
        // same amounts, within half a pixel.
        float x = values(sticker)[Matrix.MTRANS_X], y = values(sticker)[Matrix.MTRANS_Y];
        gesture(e, centre, new float[]{centre[0] + 40, centre[1] + 30});
        assertEquals(x + 40, values(sticker)[Matrix.MTRANS_X], 0.5f);
        assertEquals(y + 30, values(sticker)[Matrix.MTRANS_Y], 0.5f);

        // the bottom-right handle scales it 1.5 times and turns it 87 degrees, which snaps to 90
        float[] c = at(sticker, sticker.bounds.centerX(), sticker.bounds.centerY());
        float[] handle = at(sticker, sticker.bounds.right, sticker.bounds.bottom);
        // The target turns the centre-to-handle vector by 87° and stretches it 1.5 times: the
        // centre plus 1.5·(dx·cos − dy·sin, dx·sin + dy·cos).
        double dx = handle[0] - c[0], dy = handle[1] - c[1], turn = Math.toRadians(87);
        gesture(e, handle, new float[]{(float) (c[0] + 1.5 * (dx * Math.cos(turn) - dy * Math.sin(turn))),
                (float) (c[1] + 1.5 * (dx * Math.sin(turn) + dy * Math.cos(turn)))});
        float[] v = values(sticker);
        // The matrix scale is the length of (MSCALE_X, MSKEW_Y). The expected value is 1.5 times a
        // placement a third of the photo's width wide, divided by the sticker bitmap's width.
        assertEquals(1.5 * e.photoBitmap.getWidth() / 3f / sticker.getStickerBitmap().getWidth(),
                Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.05);
        assertEquals(90.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
        // 88 degrees more snaps to 180
        c = at(sticker, sticker.bounds.centerX(), sticker.bounds.centerY());
        handle = at(sticker, sticker.bounds.right, sticker.bounds.bottom);
        dx = handle[0] - c[0];
        dy = handle[1] - c[1];
        // A second turn of 88°, with no stretch, takes it from 90° to 178°, which snaps to 180;
        // abs covers atan2 returning either +180 or −180.
        turn = Math.toRadians(88);
        gesture(e, handle, new float[]{(float) (c[0] + dx * Math.cos(turn) - dy * Math.sin(turn)),
                (float) (c[1] + dx * Math.sin(turn) + dy * Math.cos(turn))});
        v = values(sticker);
        assertEquals(180.0, Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))), 0.01);

        // the top-right handle mirrors it
        Bitmap before = sticker.getStickerBitmap();
        gesture(e, at(sticker, sticker.bounds.right, sticker.bounds.top));
        Bitmap after = sticker.getStickerBitmap();
        // A mirror reverses each row, so pixel i of the middle row before must equal pixel w−1−i
        // after.
        int w = before.getWidth(), half = before.getHeight() / 2;
        for (int i = 0; i < w; i++) {
            assertEquals(before.getPixel(i, half), after.getPixel(w - 1 - i, half));
        }
        assertTrue(after.sameAs(sticker.renderedBitmap));

        // the up arrow nudges it while held
        y = values(sticker)[Matrix.MTRANS_Y];
        touch(e.findViewById(R.id.btnStickerUp), MotionEvent.ACTION_DOWN, new float[]{5, 5}, SystemClock.uptimeMillis());
        // Holding the up arrow for 500 ms must lift the sticker by at least one moveStepPx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(e.findViewById(R.id.btnStickerUp), MotionEvent.ACTION_UP, new float[]{5, 5}, SystemClock.uptimeMillis());
        assertTrue(y - values(sticker)[Matrix.MTRANS_Y] >= e.moveStepPx);

        // the panel: fill colour (red, the third swatch after none and the picker), gradient, opacity, outline
        float[] middle = at(sticker, sticker.bounds.centerX(), sticker.bounds.centerY());
        click(row(e.findViewById(R.id.rvStickerColors), 4).findViewById(R.id.item));
        assertEquals(0xFFF44336, sticker.getColorFill());
        assertEquals(0xFFF44336, canvas(e).getPixel((int) middle[0], (int) middle[1]));
        click(row(e.findViewById(R.id.rvStickerGradients), 1).findViewById(R.id.item));
        assertEquals(0xFFF44336, sticker.gradient.type);
        assertNotEquals(0xFFF44336, canvas(e).getPixel((int) middle[0], (int) middle[1]));
        // 50 on the bar is expected to give alpha 128, half of 255 rounded up.
        seek(e.stickerOpacitySeek, 50);
        assertEquals(128, sticker.getBitmapAlpha());
        click(row(e.findViewById(R.id.rvStickerBorderColors), 2).findViewById(R.id.item));
        seek(e.findViewById(R.id.seekStickerBorder), 6);
        // Drawing the canvas builds the edge pixels that the outline assertions read.
        canvas(e);
        assertEquals(6f, sticker.borderWidth, 0f);
        assertFalse(sticker.edgePixels.isEmpty());
        StickerView.EdgePixel edge = sticker.edgePixels.get(0);
        assertEquals(Color.BLACK, sticker.edgeBitmap.getPixel(edge.pixelX - 2, edge.pixelY));

        // the bottom-left handle asks, Delete removes it
        gesture(e, at(sticker, sticker.bounds.left, sticker.bounds.bottom));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Removal detaches the view and clears the editor's selection.
        assertNull(sticker.getParent());
        assertNull(e.selectedStickerView);
    }

    @Test
    public void anOverlayDrawableShowsOverThePhotoAndAFilterChangesThePhotosPixels() throws Exception {
        EditActivity e = editor();
        click(e.findViewById(R.id.btnDrawables));
        RecyclerView overlays = e.findViewById(R.id.rvDrawables);
        View third = row(overlays, 2);
        // The centre of the third overlay row in the list's coordinates; a raw DOWN and UP there
        // reach the row through the list's own touch handling.
        float[] tap = {third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f};
        long time = SystemClock.uptimeMillis();
        touch(overlays, MotionEvent.ACTION_DOWN, tap, time);
        touch(overlays, MotionEvent.ACTION_UP, tap, time);
        settle();
        assertEquals("overlay_3", e.selectedDrawableName);
        assertEquals(View.VISIBLE, e.drawableLayout.getVisibility());
        Bitmap overlay = BitmapFactory.decodeResource(e.getResources(),
                e.getResources().getIdentifier("overlay_3", "drawable", e.getPackageName()));
        assertTrue(overlay.sameAs(((BitmapDrawable) e.drawableImageView.getDrawable()).getBitmap()));

        Bitmap photo = e.photoBitmap;
        click(e.findViewById(R.id.btnFilters));
        View second = row(e.filterRecycler, 2), invert = row(e.filterRecycler, 3);
        second.performClick();
        invert.performClick(); // a second tap before the list is laid out again
        // Waits for a new photo bitmap whose corner red value is inverted, i.e. the later tap's
        // invert filter has been applied.
        until(() -> e.photoBitmap != photo && Color.red(e.photoBitmap.getPixel(0, 0)) == 255 - Color.red(photo.getPixel(0, 0)));
        assertEquals("invert", FilterUtils.filterItems[3].key);
        // Samples every 7th pixel in both directions; a tolerance of 1 allows for rounding in the
        // filter.
        for (int px = 0; px < photo.getWidth(); px += 7) {
            for (int py = 0; py < photo.getHeight(); py += 7) {
                int before = photo.getPixel(px, py), after = e.photoBitmap.getPixel(px, py);
                assertEquals(255 - Color.red(before), Color.red(after), 1);
                assertEquals(255 - Color.blue(before), Color.blue(after), 1);
            }
        }
        // The view must show the very bitmap held as photoBitmap, not a copy of it.
        assertSame(e.photoBitmap, ((BitmapDrawable) e.photoImageView.getDrawable()).getBitmap());
    }

    /** The frame panel of the editor once its first tab lists its frames. */
    static FrameFragment frames(EditActivity e) throws InterruptedException {
        click(e.findViewById(R.id.btnFrames));
        FrameCategoryFragment categories = (FrameCategoryFragment) e.getCurrentFragment();
        // Waits first for the categories to arrive and the pager to be built, then for the first
        // tab's adapter with more than four items.
        until(() -> categories.pagerAdapter != null);
        FrameFragment first = (FrameFragment) categories.getTabFragment(0);
        until(() -> first.adapter != null && first.frameItems.size() > 4);
        return first;
    }

    static String tab(FrameCategoryFragment categories, int i) {
        return ((TextView) categories.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tvThemeName)).getText().toString();
    }

    static String keys(FrameFragment tab) {
        StringBuilder keys = new StringBuilder();
        for (FrameItem item : tab.frameItems) {
            // Strips the unzip folder prefix so that keys read as relative paths, joined by
            // spaces.
            keys.append(item.key.replace(APP_DATA + "unZipThemes/frame/", "")).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void framesFromTheServerApplyRemoveAndGetMoreDownloadsACategory() throws Exception {
        EditActivity e = editor();
        FrameFragment classic = frames(e);
        FrameCategoryFragment categories = (FrameCategoryFragment) e.getCurrentFragment();
        assertEquals("Classic", tab(categories, 0));
        assertEquals("Floral", tab(categories, 1));
        // the bundled frames of the category, then "Get More" for the server's 2 zips of 3 + 2 frames
        String listed = keys(classic);
        assertTrue(listed, listed.startsWith("set_default classic/default/") && listed.endsWith(" DownloadImages"));
        assertTrue(listed, listed.contains("classic_black") && listed.contains("classic_gold") && listed.contains("classic_silver"));
        // 5 is the set_default entry, the 3 bundled frames and the Get More tile.
        assertEquals(5, classic.frameItems.size());

        // a tap puts the frame over the photo
        int gold = 1;
        // Finds the gold frame's row instead of assuming its position, starting after set_default.
        while (!classic.frameItems.get(gold).key.endsWith("classic_gold.png")) {
            gold++;
        }
        click(row(classic.recyclerView, gold));
        until(() -> e.frameBackgroundView.getDrawable() != null);
        assertEquals(1024, ((BitmapDrawable) e.frameBackgroundView.getDrawable()).getBitmap().getWidth());
        Bitmap file = BitmapFactory.decodeFile(classic.frameItems.get(gold).key);
        View screen = e.getWindow().getDecorView();
        Bitmap shot = draw(screen, screen.getWidth(), screen.getHeight());
        // Saves a screenshot of the whole window to target/editor-frame.png for inspection; no
        // assertion reads it.
        try (FileOutputStream out = new FileOutputStream("target/editor-frame.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the ring's top over the photo, the photo through its middle
        Bitmap edited = canvas(e);
        int w = edited.getWidth(), h = edited.getHeight();
        // Pixel (200, 10) of the frame file is expected at the top centre of the canvas, a
        // fortieth of its height down, and the photo's own centre pixel must show through the
        // frame.
        assertEquals(file.getPixel(200, 10), edited.getPixel(w / 2, h / 40));
        assertEquals(e.photoBitmap.getPixel(w / 2, h / 2), edited.getPixel(w / 2, h / 2));
        // the tap rebinds every tab: the other tab's "Get More" count stays the server's 2 frames
        FrameFragment floral = (FrameFragment) categories.getTabFragment(1);
        TextView more = row(floral.recyclerView, 3).findViewById(R.id.tvMoreStickerCount);
        assertEquals("Get More 2 ", more.getText().toString());

        // Row 0, set_default, clears the frame.
        click(row(classic.recyclerView, 0));
        assertNull(e.frameBackgroundView.getDrawable());

        // Get More downloads both zips with progress, unzips them and lists their frames
        View download = row(classic.recyclerView, 4);
        // isEditLoaded is true while the download runs and false once it ends; the row starts at
        // "0 %" with its progress layout shown.
        download.performClick();
        assertTrue(MyApplication.isEditLoaded);
        assertEquals("0 %", ((TextView) download.findViewById(R.id.tvProgressPercent)).getText().toString());
        assertEquals(View.VISIBLE, download.findViewById(R.id.relDownloadProgress).getVisibility());
        // 9 is set_default, the 3 bundled frames and the 3 + 2 downloaded ones; the Get More tile
        // is gone.
        until(() -> classic.frameItems.size() == 9);
        assertFalse(MyApplication.isEditLoaded);
        listed = keys(classic);
        for (String name : new String[]{"classic_ornate/classic_ornate_brass", "classic_ornate/classic_ornate_slate",
                "classic_ornate/classic_ornate_indigo", "classic_wood/classic_wood_oak", "classic_wood/classic_wood_walnut"}) {
            assertTrue(listed, listed.contains("classic/" + name + ".png"));
        }
        assertFalse(listed.contains("DownloadImages"));
        assertEquals(9, classic.recyclerView.getAdapter().getItemCount());

        // the server's list again, with both zips on disk: the rebuilt frames are told to the list
        boolean[] told = {false};
        // The observer records the adapter's change notification, to show that a refetch with both
        // zips already on disk still reports the rebuilt list.
        classic.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        classic.fetchThemeCategory(classic.themeCategory.id, classic.themeCategory.name);
        until(() -> told[0]);
        assertTrue(told[0]);
        assertEquals(9, classic.frameItems.size());
    }

    @Test
    public void offlineTheBundledZipsGiveTheCategoriesAndFramesAndATileToRetry() throws Exception {
        EditActivity e = editor();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FrameFragment classic = frames(e);
        FrameCategoryFragment categories = (FrameCategoryFragment) e.getCurrentFragment();
        // Both categories come from the bundled zips alone.
        assertEquals(2, categories.frameCategories.size());
        assertEquals("Floral", tab(categories, 1));
        // frame/classic.zip copied as classic.zip is found under that name and unzipped
        assertTrue(keys(classic).contains("classic/default/classic_gold.png"));
        // The list ends with a NO_INTERNET tile instead of Get More; while offline, its retry only
        // shows the no-internet toast.
        assertTrue(keys(classic).endsWith("NO_INTERNET"));
        View retry = row(classic.recyclerView, classic.frameItems.size() - 1);
        assertEquals(View.VISIBLE, retry.findViewById(R.id.relNoInternet).getVisibility());
        click(retry.findViewById(R.id.btnRetry));
        assertEquals(e.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
