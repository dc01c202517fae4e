/*
 * Exercises the blender's online background tabs against a real HTTP ContentServer serving a
 * per-test copy of the stubs data. Before each test the data is copied into a temporary folder,
 * the server is started and its address set in content.server. The app's static holders and cached
 * files are also cleared then; after each test the server is stopped. Tests reach a tab through
 * openBlender and tab, then use waitFor, which pumps the main looper while network and image
 * loading finish on other threads. The DecodingMediaStore shadow replaces
 * MediaStore.Images.Media.getBitmap for every test in the class.
 */
package com.velvavo.sax.pic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.velvavo.sax.pic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.blender.adapter.PhotoCategoryAdapter;
import app.media.FileStorage;
import app.media.PreferenceHelper;
import app.network.ApiClient;
import app.ui.listeners.PhotoBlenderFragment;
import contentserver.ContentServer;

/** The blender's online backgrounds, listed from the content server stand-in, downloaded and applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BlenderOnlineTest.DecodingMediaStore.class)
public class BlenderOnlineTest {

    /** Robolectric's MediaStore hands back a blank 100x100 bitmap; this decodes the file as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The resolver opens the URI's bytes and BitmapFactory decodes them, giving null for
            // bytes that are no image; try-with-resources closes the stream either way.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private String server;

    @Before
    public void startServer() throws Exception {
        // Working on a TemporaryFolder copy lets a test delete or add server files without
        // touching stubs/server/data, and JUnit removes the copy afterwards.
        data = temp.newFolder("data");
        copy(new File("stubs/server/data"), data);
        // The server serves the copy, so changes a test makes to data are what the app receives.
        server = ContentServer.start(0, data);
        System.setProperty("content.server", server);
        // What outlives one test here: the cached Retrofit, the preferences singleton, the list
        // caches in /data/data and the downloaded backgrounds.
        ApiClient.retrofit = null;
        PreferenceHelper.instance = null;
        MyApplication.isPhotoCollageLoaded = false;
        // The list-cache folder path is fixed to the app's data directory; one test below also
        // writes an entry there directly.
        File cache = new File("/data/data/com.velvavo.sax.pic/json_files");
        for (File dir : new File[]{cache, new File(FileStorage.getDirectory())}) {
            File[] files = dir.listFiles();
            // listFiles returns null for a folder that does not exist yet, and the null check then
            // skips it. Only files directly inside each folder are deleted.
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    @After
    public void stopServer() {
        // Stopped by the address string start returned; the property is cleared so later test
        // classes do not see this server.
        ContentServer.stop(server);
        System.clearProperty("content.server");
        ApiClient.retrofit = null;
    }

    @Test
    public void aTabListsTheServersBackgroundsOneDownloadsWithTheRingThenBecomesTheBackground() throws Exception {
        PhotoBlenderActivity blender = openBlender();
        // The progress bar going away marks the default background as loaded, before any tab is
        // touched.
        waitFor(() -> blender.photoProgressBar.getVisibility() == View.GONE); // the default background is in
        PhotoBlenderFragment love = tab(blender, "Love");
        waitFor(() -> love.adapter != null);
        assertEquals(View.GONE, love.progressBar.getVisibility());
        // The list must scroll sideways, and its first three names must come in this order.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) love.recyclerView.getLayoutManager()).getOrientation());
        assertEquals(Arrays.asList("heart", "kiss", "rose"), Arrays.asList(love.frames.get(0).imgName, love.frames.get(1).imgName, love.frames.get(2).imgName));

        PhotoCategoryAdapter.PhotoViewHolder heart = holder(love, 0);
        // The tile is clicked only after its thumbnail arrived; the download icon shows the
        // background is not saved yet.
        waitFor(() -> heart.frameImage.getDrawable() != null);
        assertEquals(View.VISIBLE, heart.downloadIcon.getVisibility());
        heart.itemView.performClick();
        // The use button appearing marks the end of the download, after which the ring reads 100
        // and hides.
        waitFor(() -> heart.useButton.getVisibility() == View.VISIBLE);
        assertEquals(100, heart.progressView.progress);
        assertEquals(View.GONE, heart.progressView.getVisibility());
        assertEquals(View.GONE, heart.downloadIcon.getVisibility());
        File saved = new File(FileStorage.getDirectory(), "heart.png");
        // The saved file must equal the server's bytes exactly, so nothing was re-encoded on the
        // way.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(data, "backgrounds/love/heart.png").toPath()), Files.readAllBytes(saved.toPath())));

        // A second click on a downloaded tile applies it rather than downloading again.
        heart.itemView.performClick();
        idle();
        Bitmap shown = ((BitmapDrawable) blender.backgroundImageView.getDrawable()).getBitmap();
        byte[] png = Files.readAllBytes(saved.toPath());
        // The top-left pixel must match the decoded saved file, and the 360:480 ratio must survive
        // within 0.01, so the background is not distorted.
        assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0), shown.getPixel(0, 0));
        assertEquals(360f / 480f, (float) shown.getWidth() / shown.getHeight(), 0.01f);
    }

    @Test
    public void offlineWithoutCacheShowsTheMessageAndRetryListsOnceOnline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; setting null makes the device
        // look offline while the blender opens.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        PhotoBlenderFragment love = tab(openBlender(), "Love");
        // With no network and no cached list, the message shows, no spinner runs and no adapter is
        // made.
        assertEquals(View.VISIBLE, love.llMsg.getVisibility());
        assertEquals(View.GONE, love.progressBar.getVisibility());
        assertNull(love.adapter);

        shadowOf(network).setActiveNetworkInfo(online);
        // Retry after the network returns hides the message at once, before the list of three
        // arrives.
        love.btnRetry.performClick();
        assertEquals(View.GONE, love.llMsg.getVisibility());
        waitFor(() -> love.adapter != null);
        assertEquals(3, love.adapter.getItemCount());
    }

    @Test
    public void aRequestTheServerFailsShowsTheErrorToast() throws Exception {
        // Files go first because File.delete does not remove a non-empty directory; with the
        // folder gone, the server's answer for this tab fails.
        for (File file : new File(data, "backgrounds/love").listFiles()) file.delete();
        new File(data, "backgrounds/love").delete();
        PhotoBlenderFragment love = tab(openBlender(), "Love");
        waitFor(() -> "Something went wrong try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, love.progressBar.getVisibility());
        assertNull(love.adapter);
    }

    @Test
    public void aSecondVisitWithinTheHourReadsTheCacheAfterItTheServer() throws Exception {
        // "General" is the tab that opens with the panel, so its list is the one asked for first.
        PhotoBlenderFragment first = tab(openBlender(), "General");
        waitFor(() -> first.adapter != null);
        assertEquals(3, first.adapter.getItemCount());

        // The server gains a background: within the hour the cached list is shown.
        File general = new File(data, "backgrounds/General");
        // moss.png copies mint.png, so the server now lists four General backgrounds.
        Files.copy(new File(general, "mint.png").toPath(), new File(general, "moss.png").toPath());
        PhotoBlenderFragment second = tab(openBlender(), "General");
        // The adapter exists right after opening, with no waiting, and still holds three items,
        // which shows the list came from the cache.
        assertNotNull(second.adapter);
        assertEquals(3, second.adapter.getItemCount());

        // Two hours later the list is asked for again.
        PreferenceHelper.instance.preferences.edit().putString("pref_last_load_time", String.valueOf(System.currentTimeMillis() - 7_200_000)).commit();
        PhotoBlenderFragment third = tab(openBlender(), "General");
        waitFor(() -> third.adapter != null && third.adapter.getItemCount() == 4);

        // A cache entry missing a key within the hour gives an empty list, not a crash.
        try (FileOutputStream out = new FileOutputStream("/data/data/com.velvavo.sax.pic/json_files/PhotoBlenderFragment_General.json")) {
            out.write("[{\"Img_name\":\"mint\"}]".getBytes());
        }
        PhotoBlenderFragment corrupt = tab(openBlender(), "General");
        // The bad entry yields an adapter with no items and no spinner left running.
        assertEquals(0, corrupt.adapter.getItemCount());
        assertEquals(View.GONE, corrupt.progressBar.getVisibility());
    }

    /** Home, the Photo Blender tile, then the Background button that opens the online panel. */
    private static PhotoBlenderActivity openBlender() {
        // Each call builds a new home screen and a new blender, so a test can open the blender
        // several times and get fresh tab fragments each time.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.rlPhotoBlender).performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PhotoBlenderActivity blender = Robolectric.buildActivity(PhotoBlenderActivity.class, intent).setup().get();
        blender.findViewById(R.id.llBtnBackground).performClick();
        idle();
        return blender;
    }

    private static PhotoBlenderFragment tab(PhotoBlenderActivity blender, String title) {
        TabLayout tabs = blender.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares the title with the tab's CharSequence text; every matching
            // tab is selected.
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
        // Fragments are matched by sessionId equal to the title after idle lets the selection
        // settle; no match fails the test.
        for (Fragment fragment : blender.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoBlenderFragment && title.equals(((PhotoBlenderFragment) fragment).sessionId)) {
                return (PhotoBlenderFragment) fragment;
            }
        }
        throw new AssertionError("No tab " + title);
    }

    private static PhotoCategoryAdapter.PhotoViewHolder holder(PhotoBlenderFragment tab, int position) {
        // A holder exists only once the RecyclerView has laid that position out, so it is waited
        // for first.
        waitFor(() -> tab.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return (PhotoCategoryAdapter.PhotoViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void idle() {
        // Each call moves the main looper's clock by 20 ms, so delayed UI work is reached as calls
        // add up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper while the server, OkHttp and Glide work on their threads. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, about a thousand rounds of a 10 ms sleep
        // plus looping. A condition still false then fails with "timed out".
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The real sleep gives the server, OkHttp and Glide threads time to post results,
                // which the next idle runs on the main thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        // Recursive: each folder is recreated under to and filled, and Files.copy throws if a
        // target file already exists.
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }
}
