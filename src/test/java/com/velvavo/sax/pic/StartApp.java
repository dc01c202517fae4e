/*
 * Launches the app once the way a user does and records where it ends up. A ContentServer is
 * started over the stubs data, and its address goes into the content.server property. The splash
 * activity is built, and the main looper is advanced two seconds so that its start of the home
 * screen fires. The intent it queued is used to build StartActivity, which then gets the storage
 * grant. Its decor view is drawn into a bitmap and written as a PNG. Each step builds on what the
 * previous one left, so the order cannot change.
 */
package com.velvavo.sax.pic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvavo.sax.pic.activity.SplashScreenActivity;
import com.velvavo.sax.pic.activity.StartActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: starts the content server stand-in (stubs/server) and points the app at it, then runs
 * the app in its host, Robolectric, as a user starts it. The launcher's splash
 * shows for two seconds, the home screen opens and asks for storage, the user allows it. Prints
 * the screen reached and saves its screenshot as target/start-screen.png.
 * Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The returned address string is what goes into the content.server property and the
        // printout below.
        String server = ContentServer.start(0, new File("stubs/server/data"));
        System.setProperty("content.server", server);
        System.out.println("Content server stand-in: " + server);
        // The device has OpenGL ES 2, as a phone has (the editor's GPUImage asks for it).
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // Set on the ActivityManager shadow before the splash is built, so it is in place for
        // every activity created later in the test.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idleFor advances the main looper's clock by two seconds and runs what was posted for
        // that span, so the splash's timed hand-off happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity returns null if the splash started nothing within those two
        // seconds.
        Intent next = shadowOf(splash).getNextStartedActivity();
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granting on the shadow alone does not notify the activity, so the callback is then
        // invoked by hand with the same array and a matching GRANTED result.
        shadowOf(home.getApplication()).grantPermissions(storage);
        home.onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs everything the grant posted to the main looper before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = home.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid the
        // decor view out; NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached: " + home.getClass().getSimpleName() + " (home), screenshot " + png.getAbsolutePath());
        // The only assertion: the home screen did not finish itself during start-up.
        assertTrue(!home.isFinishing());
    }
}
