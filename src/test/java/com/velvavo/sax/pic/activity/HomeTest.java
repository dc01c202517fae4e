/*
 * Robolectric tests that drive the splash screen and the home StartActivity by building
 * activities, tapping views and advancing the main looper, then reading what the shadows recorded:
 * started intents, permission requests, toasts and dialogs. The home() helper gives a fully
 * started home with its start-up launches cleared, and click() taps a view and returns whatever
 * that tap launched. Taps and dialog or fragment work are posted to the main looper, so each step
 * idles it before checking. The permission tests also read the shared
 * MyApplication.instance.imagesByBucket, which is null before storage is granted and set after.
 */
package com.velvavo.sax.pic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.media.AppLinks;

/** The splash, the app fonts, the storage permission, the home tiles and icons, the exit sheet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setup() runs create, start and resume, so home has already asked for storage by the time it
     * returns. Clearing the started activities drops whatever start-up launched, so a later
     * getNextStartedActivity sees only what a tap opens.
     */
    private StartActivity home() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call returns a fresh result,
     * or null when the tap launched nothing, which the market checks rely on.
     */
    private Intent click(StartActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void splashIgnoresBackThenOpensHomeAfterTwoSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onBackPressed();
        // Back is pressed first to show it has no effect. At 1900 ms nothing has started, and a
        // further 200 ms (2100 ms in all) passes the two-second mark, which is when the splash
        // starts StartActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appFontsReplaceTheSystemTypefaces() throws Exception {
        // The bold asset's family name matches SERIF's, so SERIF now carries the bold font, while
        // DEFAULT and MONOSPACE report the regular font's asset path.
        Typeface bold = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "app_font/font_bold.TTF");
        assertEquals(shadowOf(bold).getFontDescription().getFamilyName(), shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        assertEquals("app_font/font.ttf", shadowOf(Typeface.DEFAULT).getFontDescription().getFamilyName());
        assertEquals("app_font/font.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
    }

    @Test
    public void grantedStoragePermissionLoadsTheGalleryIndex() {
        StartActivity home = home();
        // Home asks for storage with request code 123, and only a granted result for that same
        // code fills the gallery index.
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(MyApplication.instance.imagesByBucket);

        home.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(MyApplication.instance.imagesByBucket);
    }

    @Test
    public void homeAsksNoMoreOnResumeOnceStorageIsGrantedOrDenied() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityController<StartActivity> granted = Robolectric.buildActivity(StartActivity.class).setup();
        // The grant is also applied to the application shadow, so the permission check home makes
        // on resume agrees with the result passed in. The same request object before and after
        // pause/resume, compared by identity, proves that resume sent no new request.
        shadowOf(granted.get().getApplication()).grantPermissions(storage);
        granted.get().onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Object asked = shadowOf(granted.get()).getLastRequestedPermission();
        granted.pause().resume();
        assertSame(asked, shadowOf(granted.get()).getLastRequestedPermission());

        // Denied while the system may still ask: closing its prompt resumes home, which asks no more.
        shadowOf(granted.get().getApplication()).denyPermissions(storage);
        // With the rationale flag true the system can still prompt, so this denial is not treated
        // as final, and no dialog is shown.
        shadowOf(granted.get().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        ActivityController<StartActivity> denied = Robolectric.buildActivity(StartActivity.class).setup();
        denied.get().onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_DENIED});
        asked = shadowOf(denied.get()).getLastRequestedPermission();
        denied.pause().resume();
        assertSame(asked, shadowOf(denied.get()).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storagePermissionDeniedForGoodAsksForSettingsOrExit() {
        StartActivity home = home();
        // No rationale flag is set here, so the denial counts as permanent and home shows the
        // "Necessary permission" alert instead of asking again.
        home.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Necessary permission", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        // The positive button opens the app details settings screen, addressed to this app's
        // package through a package: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velvavo.sax.pic", settings.getDataString());

        // A second permanent denial shows a new alert. Its negative button finishes home rather
        // than leaving it without storage.
        home.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesOpenBlenderCollagePickerAndMyCreation() {
        StartActivity home = home();
        assertEquals(PhotoBlenderActivity.class.getName(), click(home, R.id.rlPhotoBlender).getComponent().getClassName());

        Intent picker = click(home, R.id.rlPhotoCollage);
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // The default values (0 and -1) let a missing extra fail the check instead of passing by
        // accident. The collage picker must get 9 and PHOTO_COLLAGE, and My Creation must get
        // isSelectedFrom 0.
        assertEquals(9, picker.getIntExtra("NoOfImages", 0));
        assertEquals("PHOTO_COLLAGE", picker.getStringExtra("isFrom"));

        Intent creations = click(home, R.id.rlMyCreation);
        assertEquals(MyCreationCategory.class.getName(), creations.getComponent().getClassName());
        assertEquals(0, creations.getIntExtra("isSelectedFrom", -1));
        // Each intent is launched as a real activity to show the target screen starts and stays
        // open. The blender is clicked again because its first intent was only read for its class
        // name.
        for (Intent opened : new Intent[]{click(home, R.id.rlPhotoBlender), creations}) {
            ActivityController<?> screen = Robolectric.buildActivity(classOf(opened), opened).setup();
            assertFalse(screen.get().isFinishing());
        }
        // With no photos on the device the picker says so and closes.
        ActivityController<?> empty = Robolectric.buildActivity(classOf(picker), picker).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Images Found!", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.get().isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> classOf(Intent intent) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shareRateMoreAndPrivacyIcons() {
        StartActivity home = home();
        Intent share = click(home, R.id.imgShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text only has to end with the store details id for this package, so any
        // lead-in wording may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.velvavo.sax.pic"));

        Intent privacy = click(home, R.id.imgPrivacypolicy);
        assertEquals(AppLinks.privacyPolicyUrl, privacy.getDataString());

        // No market app: both market links end in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(home, R.id.imgRateus));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(click(home, R.id.imgMore));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // With a market app installed the links open it.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Market";
        Intent rate = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.velvavo.sax.pic"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(rate, market);
        Intent more = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://search?q=pub:" + AppLinks.publisherName));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(more, market);
        assertEquals(rate.getData(), click(home, R.id.imgRateus).getData());
        assertEquals(more.getData(), click(home, R.id.imgMore).getData());
    }

    @Test
    public void backShowsTheExitSheetNoClosesItYesClosesTheApp() {
        StartActivity home = home();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back adds the exit sheet under the tag ExitBottomSheet. No dismisses it and removes the
        // fragment while home stays open.
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExitBottomSheet");
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(home.getString(R.string.alert_title), ((TextView) sheet.getView().findViewById(R.id.tv_title)).getText().toString());
        sheet.getView().findViewById(R.id.btnNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ExitBottomSheet"));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The second back press builds a new sheet instance, not the dismissed one, and its Yes
        // button finishes home.
        DialogFragment again = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExitBottomSheet");
        assertNotSame(sheet, again);
        again.getView().findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
