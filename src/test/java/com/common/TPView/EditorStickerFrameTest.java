package com.common.TPView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.velvavo.sax.pic.activity.StartActivity;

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

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.photo.editor.sticker.StickerView;
import sticker.picker.StickerFragment;

/** Jobs 22-24: stickers, drawable overlays, filters and frames in the editor reached from the blender's Save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorStickerFrameTest.DeviceAssetList.class)
public class EditorStickerFrameTest {

    /**
     * A device's AssetManager.list names a folder's files and subfolders; Robolectric's lists every
     * file below it ("shapes/shape_1.png"), as the .ap_ has no folder entries. This keeps the
     * first path segment of each, as a device does.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class DeviceAssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
            if (all == null) {
                return null;
            }
            Set<String> names = new LinkedHashSet<>();
            for (String name : all) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Runs the main looper while background work (tasks, downloads, the server) goes on. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();
    }

    /** Home, Photo Blender, Save: the editor from the Intent the blender starts, on a device with OpenGL ES 2. */
    static EditActivity editor() throws InterruptedException {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlPhotoBlender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoBlenderActivity blender = Robolectric.buildActivity(PhotoBlenderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        blender.toolbar.getMenu().findItem(R.id.action_save_image).getActionView().performClick();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(blender).getNextStartedActivity()) != null);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, next[0]).setup().get();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        settle();
        return editor;
    }

    static void touch(EditActivity e, int action, float[] point) {
        Bitmap shot = Bitmap.createBitmap(e.photoBitmap.getWidth(), e.photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        e.canvasLayout.draw(new Canvas(shot));
        MotionEvent event = MotionEvent.obtain(0, 0, action, point[0], point[1], 0);
        e.canvasLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    static void gesture(EditActivity e, float[]... points) {
        touch(e, MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) {
            touch(e, MotionEvent.ACTION_MOVE, points[i]);
        }
        touch(e, MotionEvent.ACTION_UP, points[points.length - 1]);
        settle();
    }

    static float[] at(StickerView s, float x, float y) {
        float[] point = {x, y};
        s.matrix.mapPoints(point);
        return point;
    }

    static void cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void assetsList() throws Exception {
        android.content.res.AssetManager a = org.robolectric.RuntimeEnvironment.getApplication().getAssets();
        for (String d : new String[]{"", "stickers", "stickers/shapes", "decoration", "frame"}) {
            System.out.println("LIST '" + d + "' -> " + java.util.Arrays.toString(a.list(d)));
        }
    }

    @Test
    public void explore() throws Exception {
        EditActivity e = editor();
        e.findViewById(R.id.btnAddSticker).performClick();
        StickerFragment picker = (StickerFragment) e.getCurrentFragment();
        until(() -> picker.stickers != null && !picker.stickers.isEmpty() && picker.progressBar.getVisibility() != View.VISIBLE);
        System.out.println("groups " + picker.groups.size() + " " + picker.groupNames[0] + " stickers " + picker.stickers.size());
        RecyclerView groups = picker.groupRecycler;
        groups.scrollToPosition(1);
        settle();
        groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick();
        until(() -> picker.stickers.size() > 0 && picker.stickers.get(0).name.equals(picker.groupNames[1]) && picker.progressBar.getVisibility() != View.VISIBLE);
        System.out.println("group 1 stickers " + picker.stickers.size() + " " + picker.stickers.get(0).path);
        RecyclerView grid = picker.childRecycler;
        settle();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imvSticker).performClick();
        settle();
        StickerView s = e.selectedStickerView;
        System.out.println("sticker " + s + " current " + e.getCurrentFragment());
        float[] v = new float[9];
        // flip
        gesture(e, at(s, s.bounds.right, s.bounds.top));
        System.out.println("flipped " + s.sticker + " rendered " + s.renderedBitmap);
    }
}
