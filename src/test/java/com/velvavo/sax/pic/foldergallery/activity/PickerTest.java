/*
 * Exercises the gallery picker ImageSelectionActivity in its collage and blender modes, and the
 * collage module's ImagePickerActivity, reaching each through the Intent that home or the blender
 * starts. UserPhotos.install runs before every test and UserPhotos.add puts named albums of
 * generated images into place, and Glide is torn down after every test. Albums and thumbnails load
 * in the background, so until polls while idling the main looper instead of asserting at once.
 * bucket turns a photo path into the album id the pickers' category lists are compared with.
 */
package com.velvavo.sax.pic.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.UserPhotos;
import com.velvavo.sax.pic.activity.MyApplication;
import com.velvavo.sax.pic.activity.PhotoBlenderActivity;
import com.velvavo.sax.pic.activity.StartActivity;
import com.velvavo.sax.pic.photocollege_module.photocollage.activity.PuzzleViewActivity;
import com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity.ImagePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The gallery picker (albums, slots, Done, Back) and the collage module's picker. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void photos() {
        // Runs before every test, so each test's albums are only those it adds.
        UserPhotos.install();
    }

    @After
    public void glide() {
        // Tearing Glide down keeps one test's cached thumbnails and pending requests from serving
        // the next.
        Glide.tearDown();
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about ten seconds), idling the main looper each round
     * so posted results arrive; the final assertion makes a timeout fail. The condition runs many
     * times, so it must only read state.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static String bucket(String path) {
        // The album id is the hash of the photo's folder path as a decimal string; a negative hash
        // keeps its minus sign.
        return String.valueOf(new File(path).getParent().hashCode());
    }

    /** Home → Photo Collage: the picker with the Intent the home tile starts, once its lists exist. */
    private ActivityController<ImageSelectionActivity> screen;

    private ImageSelectionActivity collagePicker() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlPhotoCollage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is kept in the screen field, so a test can pause and resume the same
        // picker.
        screen = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return loaded(screen.get());
    }

    private static ImageSelectionActivity loaded(ImageSelectionActivity picker) throws Exception {
        // Ready when the grid's adapter exists and the progress dialog has closed.
        until(() -> picker.imageAlbumAdapter != null && !picker.progressDialog.isShowing());
        return picker;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        // Scrolls first, since a position that is not laid out has no view holder; until then
        // gives layout time.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps a photo of the grid once Glide has shown it (the picker refuses a blank thumbnail). */
    private static void tapPhoto(ImageSelectionActivity picker, int position) throws Exception {
        ImageView thumb = row(picker.imageAlbumRecyclerView, position).itemView.findViewById(R.id.imageView1);
        // Clicking before the thumbnail has a drawable would not select the photo, so this waits
        // for Glide to set it.
        until(() -> thumb.getDrawable() != null);
        thumb.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drawables loaded from one resource share a ConstantState, so comparing them by identity
     * tells whether Done's background is the enabled drawable.
     */
    private static boolean doneLooksEnabled(ImageSelectionActivity picker) {
        return picker.doneButton.getBackground().getConstantState()
                == picker.getResources().getDrawable(R.drawable.btn_gradiant_circle_enable).getConstantState();
    }

    @Test
    public void albumsPinnedFirstCurrentOneHighlightedAndRefreshedOnReturn() throws Exception {
        // Each add returns the album's paths; the first path is enough to get the album id.
        String holiday = bucket(UserPhotos.add("Holiday", 2, 64, 48)[0]);
        String apple = bucket(UserPhotos.add("apple", 1, 64, 48)[0]);
        String camera = bucket(UserPhotos.add("Camera", 1, 64, 48)[0]);
        String shots = bucket(UserPhotos.add("Screenshots", 1, 64, 48)[0]);
        // A status folder with one copied image; the picker lists it as album "-1" with its own
        // label.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // The tiny "x" album supplies the status image, and is also an ordinary album of its own.
        String[] x = UserPhotos.add("x", 1, 8, 8);
        Files.copy(new File(x[0]).toPath(), new File(statuses, "s1.jpg").toPath());
        String other = bucket(x[0]);

        ImageSelectionActivity picker = collagePicker();
        // Albums that are not pinned are expected in case-insensitive order of their ids.
        List<String> rest = new ArrayList<>(Arrays.asList(holiday, apple, other));
        rest.sort(String::compareToIgnoreCase);
        // Pinned first: Camera, then Screenshots, then the status album.
        List<String> expected = new ArrayList<>(Arrays.asList(camera, shots, "-1"));
        expected.addAll(rest);
        assertEquals(expected, picker.albumAdapter.categories);
        // Camera, the first album, is the one selected when the picker opens.
        assertEquals(camera, picker.app.currentBucketId);
        assertTrue(row(picker.albumRecyclerView, 0).itemView.isSelected());
        assertEquals("Whatsapp Status", ((TextView) row(picker.albumRecyclerView, 2).itemView.findViewById(R.id.textView1)).getText().toString());

        int h = expected.indexOf(holiday);
        row(picker.albumRecyclerView, h).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(holiday, picker.app.currentBucketId);
        assertTrue(row(picker.albumRecyclerView, h).itemView.isSelected());
        assertFalse(row(picker.albumRecyclerView, 0).itemView.isSelected());
        // The grid now holds Holiday's two photos.
        assertEquals(2, picker.imageAlbumRecyclerView.getAdapter().getItemCount());

        // Back from another app with a new album: the list is rebuilt, pinned ones still first, same album shown.
        String zoo = bucket(UserPhotos.add("Zoo", 1, 64, 48)[0]);
        // A pause and resume acts as a return from another app; the picker must reload and pick up
        // Zoo.
        screen.pause().resume();
        until(() -> picker.albumAdapter.categories.contains(zoo) && !picker.progressDialog.isShowing());
        assertEquals(expected.subList(0, 3), picker.albumAdapter.categories.subList(0, 3));
        assertEquals(holiday, picker.app.currentBucketId);
    }

    @Test
    public void collageFillsThreeSlotsRemovesOneAndDoneOpensTheEditorWithTwo() throws Exception {
        // One Camera photo makes Camera, which is pinned first, the opening album, so Holiday has
        // to be picked.
        UserPhotos.add("Camera", 1, 64, 48);
        String[] holiday = UserPhotos.add("Holiday", 4, 64, 48);
        ImageSelectionActivity picker = collagePicker();
        // The collage picker allows nine photos, so the counter starts at 0/9.
        assertEquals("0/9", picker.counterText.getText().toString());
        assertFalse(doneLooksEnabled(picker));
        int h = picker.albumAdapter.categories.indexOf(bucket(holiday[0]));
        row(picker.albumRecyclerView, h).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Paths come newest-name first (the index is sorted by path, descending).
        tapPhoto(picker, 0);
        assertEquals("1/9", picker.counterText.getText().toString());
        assertTrue(doneLooksEnabled(picker));
        // Done with one photo shows the toast and keeps the picker open.
        picker.doneButton.performClick();
        assertEquals("Please select atleast 2 image", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        tapPhoto(picker, 1);
        tapPhoto(picker, 2);
        // Slots fill in tap order; the grid lists holiday[3] first, so taps at 0, 1 and 2 give
        // holiday[3], holiday[2] and holiday[1], and the next slot holds an empty string.
        assertEquals(Arrays.asList(holiday[3], holiday[2], holiday[1], ""), picker.tempImagePaths.subList(0, 4));
        assertEquals("3/9", picker.counterText.getText().toString());
        // Grid cell 1, a photo now in a slot, shows as selected.
        assertTrue(((View) row(picker.imageAlbumRecyclerView, 1).itemView.findViewById(R.id.imageView)).isSelected());

        // Select the middle slot, then remove its photo.
        row(picker.imagesRecyclerView, 1).itemView.findViewById(R.id.ivThumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remove control only shows on the slot that was just selected.
        View remove = row(picker.imagesRecyclerView, 1).itemView.findViewById(R.id.ivRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/9", picker.counterText.getText().toString());

        // With two photos, Done starts PuzzleViewActivity with the slots in order, holiday[2]
        // gone, and finishes the picker.
        picker.doneButton.performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PuzzleViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(holiday[3], holiday[1]), editor.getStringArrayListExtra("KEY_DATA_RESULT"));
        assertTrue(picker.isFinishing());
    }

    /** Home → Photo Blender → add a photo: the picker with the Intent the blender starts. */
    private static ImageSelectionActivity blenderPicker(boolean background) throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlPhotoBlender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoBlenderActivity blender = Robolectric.buildActivity(PhotoBlenderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The two buttons start the same picker with different request codes, 102 for the
        // background and 101 for the blend photo.
        if (background) blender.pickImageForBackground(); else blender.pickImageForBlend();
        ShadowActivity.IntentForResult pick = shadowOf(blender).getNextStartedActivityForResult();
        assertEquals(background ? 102 : 101, pick.requestCode);
        // Builds the picker from the for-result Intent and returns without waiting, so a test can
        // act before the lists exist.
        return Robolectric.buildActivity(ImageSelectionActivity.class, pick.intent).setup().get();
    }

    @Test
    public void blenderPickReturnsItsOnePhoto() throws Exception {
        String[] photos = UserPhotos.add("Holiday", 2, 64, 48);
        ImageSelectionActivity picker = loaded(blenderPicker(false));
        // Grid position 1 is photos[0], since the grid lists newest first.
        tapPhoto(picker, 1);
        // The blender picker allows one photo, so the counter reads 1/1.
        assertEquals("1/1", picker.counterText.getText().toString());
        picker.doneButton.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked photo goes back through the static MyApplication.selectedImages list,
        // alongside RESULT_OK.
        assertEquals(1, MyApplication.selectedImages.size());
        assertEquals(photos[0], MyApplication.selectedImages.get(0).path);
    }

    @Test
    public void backLeavesWhileLoadingAndAPickerWithNoImagesCloses() throws Exception {
        // Holds the pickers' loading tasks, so Back comes before the lists exist.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.rlPhotoCollage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageSelectionActivity collage = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The adapter is still null because the loading task never ran.
        assertNull(collage.albumAdapter);
        // Clicks the toolbar's ImageButton, its navigation button, which must close the picker
        // while it is still loading.
        for (int i = 0; i < collage.toolbar.getChildCount(); i++) {
            if (collage.toolbar.getChildAt(i) instanceof ImageButton) collage.toolbar.getChildAt(i).performClick();
        }
        assertTrue(collage.isFinishing());

        ImageSelectionActivity blender = blenderPicker(true);
        blender.onBackPressed();
        assertTrue(blender.isFinishing());
        // Back from the blender picker reports RESULT_CANCELED to the blender.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blender).getResultCode());

        // No photos on the device: both pickers say so and close.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // This test added no photos, so once loading runs the picker finds none, shows the toast
        // and finishes.
        home.findViewById(R.id.rlPhotoCollage).performClick();
        ImageSelectionActivity none = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> none.isFinishing());
        assertEquals("No Images Found!", ShadowToast.getTextOfLatestToast());
        // Built without an Intent, the module picker shows the same toast and closes when there
        // are no images.
        ImagePickerActivity empty = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        until(() -> empty.isFinishing());
        assertEquals("No Images Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collageModulePickerListsAlbumsAndReturnsTheTappedPath() throws Exception {
        String[] camera = UserPhotos.add("Camera", 2, 64, 48);
        String[] holiday = UserPhotos.add("Holiday", 3, 64, 48);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        until(() -> picker.imageAlbumAdapter != null && !picker.progressDialog.isShowing());
        // Only ordinary albums here, so the order is Camera, then Holiday.
        assertEquals(Arrays.asList(bucket(camera[0]), bucket(holiday[0])), picker.albumAdapter.categories);
        // The first album, Camera, opens with its two photos.
        assertEquals(2, picker.imageAlbumRecyclerView.getAdapter().getItemCount());

        RecyclerView.ViewHolder album = row(picker.albumRecyclerView, 1);
        album.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(picker.albumRecyclerView, 1).itemView.isSelected());
        assertEquals(3, picker.imageAlbumRecyclerView.getAdapter().getItemCount());

        // Position 2 of Holiday's newest-first grid is holiday[0]; one tap returns it as
        // selected_path and finishes.
        row(picker.imageAlbumRecyclerView, 2).itemView.findViewById(R.id.ivPickerImage).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(holiday[0], shadowOf(picker).getResultIntent().getStringExtra("selected_path"));
    }
}
