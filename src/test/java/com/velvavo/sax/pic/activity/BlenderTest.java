/*
 * Walks the Photo Blender as a user would. openBlender goes from the home screen through the
 * storage grant to PhotoBlenderActivity. pick drives ImageSelectionActivity to choose one indexed
 * photo and feeds the result back. openCrop and finishCrop run CropImageActivity from the intent
 * the blender started and return its result. Photos come from UserPhotos, installed fresh before
 * each test. The toCrop field carries the crop request from openCrop to finishCrop, so they are
 * called in that order on the same blender. Many checks read PhotoBlenderActivity's static views,
 * which every blender in a test shares.
 */
package com.velvavo.sax.pic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.common.TPView.EditActivity;
import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.UserPhotos;
import com.velvavo.sax.pic.cropper.CropImageActivity;
import com.velvavo.sax.pic.cropper.CropImageView;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.blender.pic.core.crop.CropOptions;
import app.blender.pic.core.crop.CropResult;
import app.media.FileUtils;

/** The Photo Blender, its crop screen, overlays, backgrounds and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlenderTest {
    /**
     * Set by openCrop and read by finishCrop to deliver the crop's result under the same intent;
     * it only holds the latest crop request.
     */
    private ShadowActivity.IntentForResult toCrop;

    @Before
    public void start() {
        // A fresh media index and cleared album ids before every test, so rows added in one test
        // are never listed in another.
        UserPhotos.install();
    }

    // ---- helpers: the app's own path from home, through the picker and the crop screen ----

    private static void idle() {
        // Runs only what is due now; unlike waitFor, it does not move the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1,000 rounds, each moving the looper clock 10 ms and sleeping 10 ms of real time,
        // so about ten seconds at most. The condition is asserted once more afterwards, so running
        // out of rounds fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private PhotoBlenderActivity openBlender() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The grant goes both to the shadow application and through the activity's callback.
        shadowOf(home.getApplication()).grantPermissions(storage);
        home.onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // Activities the home screen started before the click are dropped, so the next started
        // activity is the blender.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlPhotoBlender).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PhotoBlenderActivity blender = Robolectric.buildActivity(PhotoBlenderActivity.class, intent).setup().get();
        // A visible background view marks the blender as ready.
        waitFor(() -> blender.backgroundImageView.getVisibility() == View.VISIBLE);
        return blender;
    }

    /** Picks the photo at path in the picker the blender opened (request 101 or 102) and hands back its result. */
    private void pick(PhotoBlenderActivity blender, int requestCode, String path) throws Exception {
        // The picker request must carry the expected request code, one allowed image and the
        // PHOTO_BLENDER source, or the test stops here.
        ShadowActivity.IntentForResult toPicker = shadowOf(blender).getNextStartedActivityForResult();
        assertEquals(ImageSelectionActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        assertEquals(requestCode, toPicker.requestCode);
        assertEquals(1, toPicker.intent.getIntExtra("NoOfImages", 0));
        assertEquals("PHOTO_BLENDER", toPicker.intent.getStringExtra("isFrom"));
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, toPicker.intent).setup().get();
        waitFor(() -> picker.imageAlbumAdapter != null);
        MyApplication app = MyApplication.instance;
        String album = null;
        // The album is found by asking the app which bucket holds the path; if several did, the
        // last wins. If none does, album stays null, indexOf gives -1 and the wait below times
        // out.
        for (String bucket : picker.albumAdapter.categories) {
            if (app.getImagesForBucket(bucket).stream().anyMatch(image -> image.path.equals(path))) {
                album = bucket;
            }
        }
        int albumPosition = picker.albumAdapter.categories.indexOf(album);
        waitFor(() -> picker.albumRecyclerView.getLayoutManager().findViewByPosition(albumPosition) != null);
        picker.albumRecyclerView.getLayoutManager().findViewByPosition(albumPosition).performClick();
        // Waits until the photo grid has applied the album's list and finished layout.
        waitFor(() -> !picker.imageAlbumRecyclerView.hasPendingAdapterUpdates() && !picker.imageAlbumRecyclerView.isLayoutRequested());
        int index = 0;
        // The grid position is the photo's index in the current bucket's list; a path not in it
        // runs past the end and throws IndexOutOfBoundsException.
        while (!app.getImagesForBucket(app.currentBucketId).get(index).path.equals(path)) {
            index++;
        }
        final int position = index;
        // The tile is clicked only once its thumbnail is drawn.
        waitFor(() -> {
            View item = picker.imageAlbumRecyclerView.getLayoutManager().findViewByPosition(position);
            return item != null && ((ImageView) item.findViewById(R.id.imageView1)).getDrawable() != null;
        });
        picker.imageAlbumRecyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.imageView1).performClick();
        picker.doneButton.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(path, MyApplication.selectedImages.get(0).path);
        // receiveResult hands the picker's result to the blender's onActivityResult under the
        // picker's intent, as the system would.
        shadowOf(blender).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    /** Opens the crop screen the blender started and waits for its image. */
    private CropImageActivity openCrop(PhotoBlenderActivity blender) throws Exception {
        toCrop = shadowOf(blender).getNextStartedActivityForResult();
        // The crop screen must be started with request code 203.
        assertEquals(203, toCrop.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        CropImageView view = crop.cropImageView;
        // Ready when the bitmap is loaded and the crop window is non-empty, or when the crop
        // screen has already finished, as it does for a source that cannot be read; && binds
        // before ||.
        waitFor(() -> view.bitmap != null && !view.window.isEmpty() || crop.isFinishing());
        return crop;
    }

    /** Done on the crop screen; its result goes back to the blender. */
    private CropImageActivity finishCrop(PhotoBlenderActivity blender, CropImageActivity crop) throws Exception {
        // A crop screen that finished on its own is not clicked, and its result is passed on as it
        // is.
        if (!crop.isFinishing()) {
            crop.findViewById(R.id.btnCropDone).performClick();
        }
        waitFor(crop::isFinishing);
        // The crop's own result code and intent, OK or 204, go back to the blender.
        shadowOf(blender).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        return crop;
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the start, moves to half and then the full distance, and up at the end. From
        // (100,50) by (30,40) the points are (100,50), (115,70), (130,90), (130,90).
        float[] steps = {0, 0.5f, 1, 1};
        for (int i = 0; i < actions.length; i++) {
            // Events are 10 ms apart, share the down time t and carry no meta state.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], x + dx * steps[i], y + dy * steps[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private static Bitmap cropped(CropImageActivity crop) {
        CropResult result = shadowOf(crop).getResultIntent().getParcelableExtra(CropImageActivity.CROP_IMAGE_EXTRA_RESULT);
        // The result must carry no error before its file is decoded.
        assertNull(result.getError());
        return BitmapFactory.decodeFile(result.getUri().getPath());
    }

    private static boolean near(int expected, int actual) {
        // A tolerance of under 30 per channel absorbs JPEG and blur changes.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 30 && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    /** The colour of a user's photo outside its white top-left quarter. */
    private static int photoColour(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        // Three quarters of width and height lies outside the white top-left quarter that
        // UserPhotos paints, for example (300,225) in a 400x300 photo.
        return photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() * 3 / 4);
    }

    private static ImageView overlay(PhotoBlenderActivity blender, int index) {
        // Each overlay is a container in imagesFrame whose last child is the shown photo; the
        // first child holds an invisible copy, as the tests below check.
        ViewGroup container = (ViewGroup) blender.imagesFrame.getChildAt(index);
        return (ImageView) container.getChildAt(container.getChildCount() - 1);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Opens a blender and adds one photo through picker and crop, leaving the crop window where it
     * started.
     */
    private PhotoBlenderActivity blenderWithOverlay(String path) throws Exception {
        PhotoBlenderActivity blender = openBlender();
        blender.galleryButton.performClick();
        pick(blender, 101, path);
        finishCrop(blender, openCrop(blender));
        return blender;
    }

    // ---- the jobs ----

    @Test
    public void opensWithTheLoveHeartBackgroundSixTabsAndAdjustAsksForASelection() throws Exception {
        PhotoBlenderActivity blender = openBlender();
        assertEquals(View.GONE, blender.photoProgressBar.getVisibility());
        Bitmap heart = BitmapFactory.decodeResource(blender.getResources(), R.drawable.love_heart);
        Bitmap shownHeart = shown(blender.backgroundImageView);
        // The middle pixel of the shown background must be near the middle pixel of the love_heart
        // resource.
        assertTrue(near(heart.getPixel(heart.getWidth() / 2, heart.getHeight() / 2), shownHeart.getPixel(shownHeart.getWidth() / 2, shownHeart.getHeight() / 2)));

        String[] titles = {"General", "Popular", "Love", "Galaxy", "Light", "Nature"};
        assertEquals(titles.length, blender.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], blender.tabLayout.getTabAt(i).getText().toString());
        }
        blender.backgroundButton.performClick();
        assertEquals(View.VISIBLE, blender.onlineBackgroundsPanel.getVisibility());
        // Tab 2 hides the static row and tab 0 brings it back.
        blender.tabLayout.getTabAt(2).select();
        assertEquals(View.GONE, blender.staticDataLayout.getVisibility());
        blender.tabLayout.getTabAt(0).select();
        assertEquals(View.VISIBLE, blender.staticDataLayout.getVisibility());

        // With no overlay selected, adjust only shows the selectim toast and leaves the panel
        // hidden.
        blender.adjustButton.performClick();
        assertEquals(blender.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, PhotoBlenderActivity.adjustPanel.getVisibility());
    }

    @Test
    public void addPhotoCropsTheMovedWindowIntoASoftSemiTransparentOverlayThatDrags() throws Exception {
        String path = UserPhotos.add("Camera", 1, 400, 300)[0];
        PhotoBlenderActivity blender = openBlender();
        blender.galleryButton.performClick();
        pick(blender, 101, path);
        // The free window starts inset by a tenth (40,30-360,270); dragged far up-left it stops at the corner.
        CropImageActivity crop = openCrop(blender);
        CropImageView view = crop.cropImageView;
        // Starting from the window's centre moves the window rather than resizing it, so it keeps
        // 320x240 while stopping at the image edge.
        drag(view, view.window.centerX(), view.window.centerY(), -300, -300);
        assertEquals(view.imageBounds.left, view.window.left, 0.01f);
        assertEquals(view.imageBounds.top, view.window.top, 0.01f);
        finishCrop(blender, crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap out = cropped(crop);
        // Cut from (0,0), the output is 320x240. Point (180,130) lies inside the white 200x150
        // quarter and (220,170) outside it.
        assertEquals(320, out.getWidth());
        assertEquals(240, out.getHeight());
        assertTrue(near(Color.WHITE, out.getPixel(180, 130)));
        assertTrue(near(photoColour(path), out.getPixel(220, 170)));

        assertEquals(1, blender.imagesFrame.getChildCount());
        ViewGroup container = (ViewGroup) blender.imagesFrame.getChildAt(0);
        // The copy under the overlay stays invisible.
        assertEquals(View.INVISIBLE, container.getChildAt(0).getVisibility());
        ImageView photo = overlay(blender, 0);
        // 125 of 255 is the overlay's starting alpha.
        assertEquals(125, photo.getImageAlpha());
        Bitmap soft = shown(photo);
        // The corner fades to nearly transparent while the centre stays opaque.
        assertTrue(Color.alpha(soft.getPixel(0, 0)) < 10);
        assertEquals(255, Color.alpha(soft.getPixel(soft.getWidth() / 2, soft.getHeight() / 2)));
        assertTrue(near(photoColour(path), soft.getPixel(soft.getWidth() * 3 / 4, soft.getHeight() * 3 / 4)));

        // Dragging the frame from (100,50) by (30,40) moves the touched overlay's container by
        // exactly that and selects its photo.
        drag(blender.imagesFrame, 100, 50, 30, 40);
        assertEquals(30f, container.getTranslationX(), 0.5f);
        assertEquals(40f, container.getTranslationY(), 0.5f);
        assertEquals(photo, PhotoBlenderActivity.selectedPhotoView);
    }

    @Test
    public void adjustOpacityBlurAndDeleteActOnTheSelectedOverlayWithItsOwnPhoto() throws Exception {
        String first = UserPhotos.add("Camera", 1, 400, 300)[0];
        String second = UserPhotos.add("Holiday", 1, 300, 400)[0];
        assertFalse(near(photoColour(first), photoColour(second)));
        PhotoBlenderActivity blender = blenderWithOverlay(first);
        ImageView one = overlay(blender, 0);
        // A zero-length drag only selects the overlay under the touch.
        drag(blender.imagesFrame, 100, 50, 0, 0);
        assertEquals(one, PhotoBlenderActivity.selectedPhotoView);

        blender.adjustButton.performClick();
        assertEquals(View.VISIBLE, PhotoBlenderActivity.adjustPanel.getVisibility());
        assertEquals(View.VISIBLE, PhotoBlenderActivity.deletePhotoButton.getVisibility());
        PhotoBlenderActivity.opacitySeekBar.setProgress(200);
        // The expected alpha is 255 minus the bar value: 200 gives 55, and 100 on the background
        // bar gives 155.
        assertEquals(55, one.getImageAlpha());
        PhotoBlenderActivity.backgroundOpacitySeekBar.setProgress(100);
        assertEquals(155, blender.backgroundImageView.getImageAlpha());

        // A second photo is added; the first, still selected, is blurred before any touch.
        blender.galleryButton.performClick();
        pick(blender, 101, second);
        finishCrop(blender, openCrop(blender));
        assertEquals(2, blender.imagesFrame.getChildCount());
        ImageView two = overlay(blender, 1);
        // The container's first child holds the overlay's own unblurred copy; the blurred bitmap
        // must match its size.
        Bitmap ownCopy = ((BitmapDrawable) ((ImageView) ((ViewGroup) one.getParent()).getChildAt(0)).getDrawable()).getBitmap();
        blender.adjustButton.performClick();
        // Radius 4 blurs the still-selected first overlay and is recorded as its content
        // description.
        PhotoBlenderActivity.blurSeekBar.setProgress(4);
        Bitmap blurred = shown(one);
        assertEquals(ownCopy.getWidth(), blurred.getWidth());
        assertEquals(ownCopy.getHeight(), blurred.getHeight());
        assertTrue(near(photoColour(first), blurred.getPixel(blurred.getWidth() * 3 / 4, blurred.getHeight() * 3 / 4)));
        assertEquals("4", one.getContentDescription().toString());

        // Touch the second (on top), move it aside, then select the first again and blur it.
        drag(blender.imagesFrame, 20, 20, 200, 0);
        // The second overlay, on top, takes the touch at (20,20) and moves 200 right, so the next
        // touch at (20,20) reaches the first.
        assertEquals(two, PhotoBlenderActivity.selectedPhotoView);
        drag(blender.imagesFrame, 20, 20, 0, 0);
        assertEquals(one, PhotoBlenderActivity.selectedPhotoView);
        PhotoBlenderActivity.blurSeekBar.setProgress(10);
        // A new radius produces a new bitmap that still carries the first photo's colour.
        assertNotEquals(blurred, shown(one));
        assertTrue(near(photoColour(first), shown(one).getPixel(blurred.getWidth() * 3 / 4, blurred.getHeight() * 3 / 4)));

        PhotoBlenderActivity.deletePhotoButton.performClick();
        // Delete empties the first container but leaves it in the frame, clears the selection and
        // hides the panel.
        assertEquals(0, ((ViewGroup) blender.imagesFrame.getChildAt(0)).getChildCount());
        assertNull(PhotoBlenderActivity.selectedPhotoView);
        assertEquals(View.GONE, PhotoBlenderActivity.adjustPanel.getVisibility());
        blender.adjustButton.performClick();
        assertEquals(blender.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectingAnOverlayKeepsItsBlurAndTheBarShowsIt() throws Exception {
        PhotoBlenderActivity blender = blenderWithOverlay(UserPhotos.add("Camera", 1, 400, 300)[0]);
        blender.galleryButton.performClick();
        pick(blender, 101, UserPhotos.add("Holiday", 1, 300, 400)[0]);
        finishCrop(blender, openCrop(blender));
        // The second (on top) is touched and moved aside, then the first.
        for (int index = 1; index >= 0; index--) {
            ImageView photo = overlay(blender, index);
            String radius = photo.getContentDescription().toString();
            Bitmap pixels = shown(photo);
            // Index 1 moves 200 aside first and index 0 is not moved, so each touch at (20,20)
            // lands on the overlay being checked.
            drag(blender.imagesFrame, 20, 20, index * 200, 0);
            assertEquals(photo, PhotoBlenderActivity.selectedPhotoView);
            assertEquals(radius, photo.getContentDescription().toString());
            // Selecting must not redraw: the same bitmap object and the same radius, which the
            // blur bar then shows.
            assertSame(pixels, shown(photo));
            assertEquals(radius, String.valueOf(PhotoBlenderActivity.blurSeekBar.getProgress()));
        }
    }

    @Test
    public void aNewBlenderStartsWithNoOverlaySelected() throws Exception {
        PhotoBlenderActivity blender = blenderWithOverlay(UserPhotos.add("Camera", 1, 400, 300)[0]);
        drag(blender.imagesFrame, 100, 50, 0, 0);
        assertEquals(overlay(blender, 0), PhotoBlenderActivity.selectedPhotoView);
        // A second blender in the same test must not inherit the static selection the first one
        // left.
        PhotoBlenderActivity again = openBlender();
        again.adjustButton.performClick();
        assertEquals(again.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, PhotoBlenderActivity.adjustPanel.getVisibility());
    }

    @Test
    public void colourFromTheRowAndAGalleryPhotoCroppedSquareBecomeTheBackground() throws Exception {
        String path = UserPhotos.add("Camera", 1, 400, 300)[0];
        PhotoBlenderActivity blender = openBlender();
        blender.backgroundButton.performClick();
        idle();
        // The colour at index 3 of allcolors is the one the fourth swatch must apply.
        int red = blender.getResources().getIntArray(R.array.allcolors)[3];
        blender.colorListView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivColors).performClick();
        // A colour clears the image and becomes a ColorDrawable background.
        assertNull(blender.backgroundImageView.getDrawable());
        assertEquals(red, ((ColorDrawable) blender.backgroundImageView.getBackground()).getColor());

        blender.galleryImageView.performClick();
        assertEquals(View.GONE, blender.onlineBackgroundsPanel.getVisibility());
        pick(blender, 102, path);
        CropImageActivity crop = openCrop(blender);
        // Request 102 marks a background pick, and its crop options must ask for a fixed aspect
        // ratio.
        CropOptions options = toCrop.intent.getBundleExtra(CropImageActivity.CROP_IMAGE_EXTRA_BUNDLE).getParcelable(CropImageActivity.CROP_IMAGE_EXTRA_OPTIONS);
        assertTrue(options.fixAspectRatio);
        // The window is square; its bottom-right corner dragged in and down keeps it square.
        CropImageView view = crop.cropImageView;
        assertEquals(view.window.width(), view.window.height(), 0.01f);
        float side = view.window.width();
        // The bottom-right corner moves in by a quarter of the side and down 5. With the ratio
        // fixed, the width becomes three quarters and the height follows it.
        drag(view, view.window.right, view.window.bottom, -side / 4, 5);
        assertEquals(side * 3 / 4, view.window.width(), 1f);
        assertEquals(view.window.width(), view.window.height(), 0.01f);
        Bitmap out = cropped(finishCrop(blender, crop));
        assertEquals(out.getWidth(), out.getHeight());
        // 180 image pixels means the square window started at 240, three quarters of which is 180.
        assertEquals(180, out.getWidth(), 2);
        // Once a photo background arrives, the colour background is reset to 0.
        assertEquals(0, ((ColorDrawable) blender.backgroundImageView.getBackground()).getColor());
        Bitmap background = shown(blender.backgroundImageView);
        assertEquals(background.getWidth(), background.getHeight(), 2);
        // A background photo adds no overlay.
        assertEquals(0, blender.imagesFrame.getChildCount());
    }

    @Test
    public void saveOpensTheEditorWithTheSnapshotAndBackAsksToDiscard() throws Exception {
        PhotoBlenderActivity blender = openBlender();
        blender.backgroundButton.performClick();
        idle();
        blender.colorListView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivColors).performClick();
        int red = blender.getResources().getIntArray(R.array.allcolors)[3];
        // Cleared so the snapshot read afterwards can only come from this save. The save button is
        // the menu item's action view, so it is clicked directly.
        FileUtils.cachedBitmap = null;
        ((Button) blender.toolbar.getMenu().findItem(R.id.action_save_image).getActionView()).performClick();
        waitFor(blender::isFinishing);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog is no longer showing once the blender finishes.
        assertFalse(progress.isShowing());
        Intent editor = shadowOf(blender).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("PHOTO_BLENDER", editor.getStringExtra("isSaveFrom"));
        Bitmap snapshot = FileUtils.cachedBitmap;
        assertEquals(blender.mainFrame.getWidth(), snapshot.getWidth());
        assertEquals(blender.mainFrame.getHeight(), snapshot.getHeight());
        // The snapshot has mainFrame's size, with the chosen colour exactly in its middle.
        assertEquals(red, snapshot.getPixel(snapshot.getWidth() / 2, snapshot.getHeight() / 2));

        PhotoBlenderActivity again = openBlender();
        again.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard Changes ?", ((TextView) discard.findViewById(R.id.alertTitle)).getText().toString());
        // The negative button of the discard dialog keeps the blender open.
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(again.isFinishing());
        // Clicking the toolbar's ImageButton children must open a new discard dialog, whose
        // positive button then finishes the blender.
        for (int i = 0; i < again.toolbar.getChildCount(); i++) {
            if (again.toolbar.getChildAt(i) instanceof ImageButton) {
                again.toolbar.getChildAt(i).performClick();
            }
        }
        assertNotSame(discard, ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void cropScreenTurnsByExifAndReturnsErrorsWith204() throws Exception {
        String path = UserPhotos.add("Camera", 1, 400, 300)[0];
        ExifInterface exif = new ExifInterface(path);
        // The orientation tag says rotate 90, so the crop screen must turn the 400x300 photo to
        // 300x400 before cropping.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        PhotoBlenderActivity blender = openBlender();
        blender.galleryButton.performClick();
        pick(blender, 101, path);
        CropImageActivity crop = openCrop(blender);
        assertEquals(90, crop.cropImageView.getRotatedDegrees());
        // Shown upright, 300x400: the default window is 240x320 and the white quarter is top right.
        Bitmap out = cropped(finishCrop(blender, crop));
        assertEquals(240, out.getWidth());
        assertEquals(320, out.getHeight());
        // After the turn, white covers x 150 to 300 and y 0 to 200 of the photo; shifted by the
        // window's (30,40) inset, (200,60) falls inside and (40,280) outside.
        assertTrue(near(Color.WHITE, out.getPixel(200, 60)));
        assertTrue(near(photoColour(path), out.getPixel(40, 280)));

        // A source that is no image comes back as 204 with the error; the blender adds nothing.
        int overlays = blender.imagesFrame.getChildCount();
        File notAnImage = new File(blender.getCacheDir(), "note.txt");
        try (FileOutputStream text = new FileOutputStream(notAnImage)) {
            text.write("not a photo".getBytes());
        }
        blender.galleryButton.performClick();
        pick(blender, 101, path);
        ShadowActivity.IntentForResult next = shadowOf(blender).peekNextStartedActivityForResult();
        // The queued crop intent's bundle is changed before the crop screen is built from it, so
        // the crop screen loads the text file instead of the photo.
        next.intent.getBundleExtra(CropImageActivity.CROP_IMAGE_EXTRA_BUNDLE).putParcelable(CropImageActivity.CROP_IMAGE_EXTRA_SOURCE, Uri.fromFile(notAnImage));
        crop = finishCrop(blender, openCrop(blender));
        assertEquals(204, shadowOf(crop).getResultCode());
        assertNotNull(shadowOf(crop).getResultIntent().<CropResult>getParcelableExtra(CropImageActivity.CROP_IMAGE_EXTRA_RESULT).getError());
        // The failed crop leaves the overlay count unchanged.
        assertEquals(overlays, blender.imagesFrame.getChildCount());
    }
}
