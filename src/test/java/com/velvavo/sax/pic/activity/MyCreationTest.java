/*
 * Drives the My Creation flow under Robolectric with native graphics, from the home screen into
 * the creation list, the swipeable viewer and the image preview, by following each started Intent
 * into the next screen. Before every test, saveCreations writes fresh PNG creations into the
 * folders FileUtils holds, so assertions can compare list order, shared content URIs and file
 * existence against known paths and colours. The helpers keep one order throughout: click, then
 * idle the main looper so posted work and dialogs exist, then read the next started Intent or the
 * latest dialog. FileUtils.creationTabIndex is static state shared by the screens, and the tests
 * set and read it to follow which tab is active.
 */
package com.velvavo.sax.pic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.sax.pic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.base.main.fragments.CategoryFragment;
import app.media.FileUtils;

/** My Creation's two tabs, the creation viewer, the image preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    /**
     * Absolute paths of the two master-folder creations: m1 is one minute old and m2 two minutes,
     * so this array is in the newest-first order the first tab is expected to list.
     */
    private String[] master;
    /**
     * Collage-folder paths: c1 is three minutes old and c2 four, so c1 lists first in the second
     * tab.
     */
    private String[] collage;

    /** Two saved creations in each folder, the first named of each the newest. */
    @Before
    public void saveCreations() throws Exception {
        // FileUtils fixed its folders in the storage of the test that first loaded it; on a device
        // the storage stays put, so this test's storage (and the FileProvider's root) is that one.
        ShadowEnvironment.setExternalStorageDirectory(FileUtils.masterDir.getParentFile().toPath());
        // Empties both folders so files left by an earlier test, such as a saved collage, cannot
        // change counts or order; listFiles gives null for a missing folder, and the loop guard
        // skips it.
        for (File dir : new File[]{FileUtils.collageDir, FileUtils.masterDir}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // Distinct ages give distinct modification times, so any time-based sort of the folder is
        // deterministic.
        master = new String[]{save(FileUtils.masterDir, "m1", Color.RED, 1), save(FileUtils.masterDir, "m2", Color.GREEN, 2)};
        collage = new String[]{save(FileUtils.collageDir, "c1", Color.BLUE, 3), save(FileUtils.collageDir, "c2", Color.YELLOW, 4)};
    }

    /**
     * Writes a 40x40 PNG filled with one colour, so a test can tell a creation by its centre
     * pixel, then backdates it by age minutes (age 3 gives 180000 ms before now); returns the
     * absolute path, the form the adapters' lists are compared with.
     */
    private static String save(File dir, String name, int color, int age) throws Exception {
        // Creates the folder when it is missing; the result is ignored because the folder may
        // already exist.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the stream is closed, because writing the file would otherwise leave its time
        // at now.
        file.setLastModified(System.currentTimeMillis() - age * 60_000L);
        return file.getAbsolutePath();
    }

    /**
     * Runs everything queued on the main looper, so posted UI work, dialogs and started activities
     * exist before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the Intent targets the expected screen before building it, so a wrong navigation
     * fails here; a null Intent, when nothing was started, fails with a NullPointerException.
     * setup runs create, start and resume, and idle lets posted loading finish.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Home → the My Creation tile → the screen it starts. */
    private MyCreationCategory myCreation() {
        // A new home screen is built on every call, so a second call at the end of a test gives an
        // independent list screen that reads only what is on disk.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Drops Intents started while home was set up, so the next started activity is the one
        // from the tile click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rlMyCreation).performClick();
        idle();
        return open(MyCreationCategory.class, shadowOf(home).getNextStartedActivity());
    }

    private static CategoryFragment tab(MyCreationCategory screen, int index) {
        // Looks the page up by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus pager id and position; this is null if the pager has not
        // created that page.
        return (CategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    private static View row(CategoryFragment tab, int position, int id) {
        // findViewHolderForAdapterPosition is null for a position that is not laid out; callers
        // use only rows 0 and 1 of short lists.
        RecyclerView.ViewHolder holder = tab.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    /** Answers the latest dialog: the viewer's is appcompat's, the preview's the platform's. */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        // Idles so the button's handler and any posted refresh after a delete have run before the
        // test checks files or views.
        idle();
    }

    /**
     * The screens share through a chooser; the wrapped EXTRA_INTENT must be ACTION_SEND, and its
     * EXTRA_STREAM is the shared URI.
     */
    private static Uri sharedUri(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static Uri uriOf(String path) {
        // Expected share URI: the provider's creations root followed by whatever of the path comes
        // after the first masterDir-length characters.
        return Uri.parse("content://com.velvavo.sax.pic.provider/creations" + path.substring(FileUtils.masterDir.getAbsolutePath().length()));
    }

    @Test
    public void bothTabsListTheirCreationsShareAndDeleteToTheEmptyView() {
        // Seeded with 1 so the next assertion proves opening the screen reset it to 0 instead of
        // finding a default.
        FileUtils.creationTabIndex = 1;
        MyCreationCategory screen = myCreation();
        // The tile opens the first tab, and the tab listener must hear of it (creationTabIndex was 1).
        assertEquals(0, FileUtils.creationTabIndex);
        assertEquals(Arrays.asList(master), tab(screen, 0).adapter.imagePaths);
        assertEquals(Arrays.asList(collage), tab(screen, 1).adapter.imagePaths);
        // Child count proves both rows were laid out, not only held by the adapter.
        assertEquals(2, tab(screen, 0).recyclerView.getChildCount());
        assertEquals(View.GONE, tab(screen, 1).emptyView.getVisibility());

        // Selecting the tab and idling lets the pager switch and the tab listener write
        // creationTabIndex.
        screen.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(1, FileUtils.creationTabIndex);
        CategoryFragment collageTab = tab(screen, 1);
        // Row 1 of the collage tab is c2, so the shared URI must be that of collage[1].
        row(collageTab, 1, R.id.ivShareImage).performClick();
        assertEquals(uriOf(collage[1]), sharedUri(shadowOf(screen).getNextStartedActivity()));

        // A negative answer first: the file must survive a cancelled delete.
        row(collageTab, 0, R.id.ivDeleteImage).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(collage[0]).exists());
        // Each pass deletes row 0, since deleting shifts the next creation up; rows follow the
        // array order, so the loop removes c1 and then c2.
        for (String path : collage) {
            row(collageTab, 0, R.id.ivDeleteImage).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertFalse(new File(path).exists());
        }
        assertEquals(0, collageTab.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, collageTab.emptyView.getVisibility());
        // A fresh screen also shows tab 1 empty, so the files were removed from disk and not only
        // from the list.
        assertEquals(View.VISIBLE, tab(myCreation(), 1).emptyView.getVisibility());
    }

    @Test
    public void viewerSwipesSharesDeletesAndGoesBackToTheSameTab() {
        MyCreationCategory screen = myCreation();
        screen.tabLayout.getTabAt(1).select();
        idle();
        // Tapping a collage row opens the viewer and finishes the list screen.
        row(tab(screen, 1), 0, R.id.gallery_image_preview_item).performClick();
        assertTrue(screen.isFinishing());
        CreationViewerActivity viewer = open(CreationViewerActivity.class, shadowOf(screen).getNextStartedActivity());
        // The viewer receives the whole tab's list in the same order, so a page index maps to the
        // same path.
        assertEquals(Arrays.asList(collage), viewer.imagePaths);

        // Page 1 is c2, the creation the share buttons below must send.
        viewer.pager.setCurrentItem(1);
        idle();
        // Registers the package the first share button targets; the chooser's inner Intent must be
        // limited to it.
        shadowOf(viewer.getPackageManager()).installPackage(installed("com.whatsapp"));
        viewer.findViewById(R.id.imgWhatsAppShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals(uriOf(collage[1]), sharedUri(chooser));
        // The second app's package is not installed, so the button only shows a toast and starts
        // nothing.
        viewer.findViewById(R.id.imgFbShare).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());

        // Deleting the last of two leaves the first shown, and the position within the list.
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        // Deleting c2 at page 1 leaves one page; the viewer must fall back to index 0 and show c1.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(collage[1]).exists());
        assertEquals(0, viewer.currentPosition);
        // Each page's tag holds its creation's path, which is how the shown page is identified.
        assertEquals(collage[0], shownPage(viewer).getTag());
        viewer.findViewById(R.id.imgMoreShare).performClick();
        assertEquals(uriOf(collage[0]), sharedUri(shadowOf(viewer).getNextStartedActivity()));

        // Back starts the list screen again instead of just finishing; its Intent must reopen tab
        // 1 and list only the remaining creation.
        viewer.onBackPressed();
        MyCreationCategory again = open(MyCreationCategory.class, shadowOf(viewer).getNextStartedActivity());
        assertEquals(1, again.tabLayout.getSelectedTabPosition());
        assertEquals(1, again.viewPager.getCurrentItem());
        assertEquals(Arrays.asList(collage[0]), tab(again, 1).adapter.imagePaths);
    }

    @Test
    public void deletingPageZeroShowsTheNextCreation() throws Exception {
        // A third, oldest master creation (five minutes), so after deleting page 0 of three there
        // is still a next page.
        String third = save(FileUtils.masterDir, "m3", Color.BLACK, 5);
        MyCreationCategory screen = myCreation();
        // Row 0 of the first tab is m1, the newest.
        row(tab(screen, 0), 0, R.id.gallery_image_preview_item).performClick();
        CreationViewerActivity viewer = open(CreationViewerActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(3, viewer.imagePaths.size());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(master[0]).exists());
        // Deleting page 0 keeps the index at 0, and the page now at 0 is m2.
        assertEquals(0, viewer.currentPosition);
        assertEquals(master[1], shownPage(viewer).getTag());
        assertTrue(new File(third).exists());
    }

    @Test
    public void deletingATabsOnlyCreationReopensThatTab() {
        // Leaves c1 as the only collage creation, so deleting it empties the tab.
        new File(collage[1]).delete();
        MyCreationCategory screen = myCreation();
        screen.tabLayout.getTabAt(1).select();
        idle();
        row(tab(screen, 1), 0, R.id.gallery_image_preview_item).performClick();
        CreationViewerActivity viewer = open(CreationViewerActivity.class, shadowOf(screen).getNextStartedActivity());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the only creation finishes the viewer instead of showing an empty pager.
        assertTrue(viewer.isFinishing());
        MyCreationCategory again = open(MyCreationCategory.class, shadowOf(viewer).getNextStartedActivity());
        assertEquals(1, again.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, tab(again, 1).emptyView.getVisibility());
    }

    /**
     * Finds the pager child whose left edge equals the pager's scroll offset, which is the page
     * currently shown; neighbouring pages kept off screen have other offsets, and a pager stopped
     * mid-scroll matches none and throws.
     */
    private static View shownPage(CreationViewerActivity viewer) {
        for (int i = 0; i < viewer.pager.getChildCount(); i++) {
            View page = viewer.pager.getChildAt(i);
            if (page.getLeft() == viewer.pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * A minimal PackageInfo naming the package both on itself and on its ApplicationInfo, enough
     * for a lookup by package name to find it.
     */
    private static PackageInfo installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    /** Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class, so it cannot load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Bitmap decoded from the last setStream call; null until the wallpaper is first set,
         * which the preview test checks after a cancelled request.
         */
        public Bitmap wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = BitmapFactory.decodeStream(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void previewSetsTheShownCreationAsWallpaperSharesAndDeletesIt() throws Exception {
        // The share screen is started directly with the imagePath extra; the list screen only
        // serves as the Intent's context.
        Intent saved = new Intent(myCreation(), ShareImageActivity.class).putExtra("imagePath", master[1]);
        ShareImageActivity share = open(ShareImageActivity.class, saved);
        share.findViewById(R.id.imgSavedImage).performClick();
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, shadowOf(share).getNextStartedActivity());
        // The preview loads both master creations and opens at index 1, m2, the path it was given.
        assertEquals(2, preview.images.size());
        assertEquals(1, preview.viewPager.getCurrentItem());
        // each page shows its own creation
        Set<Integer> expected = new HashSet<>(Arrays.asList(Color.RED, Color.GREEN)), shown = new HashSet<>();
        // Polls up to 500 times, 10 ms apart, because page images load asynchronously; each round
        // idles and samples every page's centre pixel, counting a missing bitmap as 0, so the set
        // equals red and green only once both pages are drawn.
        for (int i = 0; i < 500 && !shown.equals(expected); i++) {
            idle();
            Thread.sleep(10);
            shown.clear();
            for (int page = 0; page < preview.viewPager.getChildCount(); page++) {
                Drawable image = ((ImageView) preview.viewPager.getChildAt(page).findViewById(R.id.imgPreview)).getDrawable();
                Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
                shown.add(bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            }
        }
        assertEquals(expected, shown);

        preview.findViewById(R.id.llSetAsWallpaper).performClick();
        // Cancelling the wallpaper dialog must close it without any setStream call.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecordingWallpaperManager wallpaperManager = Shadow.extract(WallpaperManager.getInstance(preview));
        assertEquals(null, wallpaperManager.wallpaper);
        preview.findViewById(R.id.llSetAsWallpaper).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The shown page is m2, and (20, 20) is the centre of its 40x40 green fill.
        assertEquals(Color.GREEN, wallpaperManager.wallpaper.getPixel(20, 20));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        shadowOf(preview).clickMenuItem(R.id.action_share);
        assertEquals(uriOf(master[1]), sharedUri(shadowOf(preview).getNextStartedActivity()));

        // Deleting from the preview leaves one image, and currentPosition must point at m1.
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(master[1]).exists());
        assertEquals(1, preview.images.size());
        assertEquals(master[0], preview.images.get(preview.currentPosition).imagePath);
    }
}
