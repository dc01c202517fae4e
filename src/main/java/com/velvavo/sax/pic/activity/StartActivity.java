/*
 * Home screen that routes taps on three feature tiles and four icons through one click handler,
 * and keeps asking for storage write permission until it is granted. When FileUtils.enabled is set
 * it loads a banner and an interstitial; a feature tap then stores a code in pendingAction and
 * shows the interstitial if it has loaded, or navigates at once if not. The interstitial's
 * listener is built with this activity, so it can read the public pendingAction. onResume asks for
 * the permission, onRequestPermissionsResult handles the answer, and requestStoragePermission
 * shows either the system prompt or a dialog leading to app settings; three flags stop the prompt
 * from reopening after every resume.
 */
package com.velvavo.sax.pic.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import androidx.appcompat.app.AlertDialog;

import app.media.AppLinks;
import app.media.FileUtils;
import app.ui.listeners.ExitBottomSheet;
import app.ui.listeners.StartNavigationTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.foldergallery.activity.ImageSelectionActivity;
import com.google.android.gms.ads.AdView;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    public MyApplication app;

    public RelativeLayout photoBlenderLayout, photoCollageLayout, myCreationLayout;
    public ImageView shareImage, rateUsImage, moreImage, privacyPolicyImage;
    public InterstitialAd interstitialAd;
    /**
     * Set to 101 for the blender, 102 for the collage and 103 for creations just before an
     * interstitial may be shown; nothing in this class reads it back.
     */
    public int pendingAction;
    /**
     * Set on any denial; while true, onResume stops asking unless returnedFromSettings is also
     * true.
     */
    public boolean permissionDenied = false;
    /**
     * Set by onResume only when openedSettings is true; it lets one later resume ask again despite
     * a denial.
     */
    public boolean returnedFromSettings = false;
    /**
     * Set when the dialog's settings button leaves for the system settings screen; cleared when
     * onResume asks again.
     */
    public boolean openedSettings = false;



    /**
     * Shows the exit sheet instead of the default back handling, so this method never finishes the
     * activity itself.
     */
    @Override
    public void onBackPressed() {
        ExitBottomSheet exitBottomSheet = new ExitBottomSheet();
        exitBottomSheet.show(getSupportFragmentManager(), "ExitBottomSheet");
    }

    @Override
    public void onClick(View view) {
        // Each case matches one view that onCreate registers with this listener.
        switch (view.getId()) {
            case R.id.rlPhotoBlender: {
                pendingAction = 101;
                // interstitialAd is null when ads are disabled, and an ad still loading counts as
                // not ready, so both cases go straight to the target screen.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(this, PhotoBlenderActivity.class));
                }
                break;
            }
            case R.id.rlPhotoCollage: {
                pendingAction = 102;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openPhotoCollage();
                }
                break;
            }
            case R.id.rlMyCreation: {
                pendingAction = 103;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intentMyCreationAll = new Intent(StartActivity.this, MyCreationCategory.class);
                    // 0 is the only value this screen passes for isSelectedFrom.
                    intentMyCreationAll.putExtra("isSelectedFrom", 0);
                    startActivity(intentMyCreationAll);
                }
                break;
            }
            case R.id.imgShare: {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The share text links to the store page built from this app's package name.
                share.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name)
                        + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                startActivity(share);
                break;
            }
            case R.id.imgRateus: {
                // The market: scheme needs a store app; without one, startActivity throws and the
                // catch shows a toast instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    //unable to find market app
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.imgPrivacypolicy: {
                Intent learnMore = new Intent(Intent.ACTION_VIEW);
                learnMore.setData(Uri.parse(AppLinks.privacyPolicyUrl));
                startActivity(learnMore);
                break;
            }
            case R.id.imgMore: {
                Intent viewMore = new Intent(Intent.ACTION_VIEW);
                // Opens a store search for every app under AppLinks.publisherName, with the same
                // fallback toast.
                viewMore.setData(Uri.parse("market://search?q=pub:" + AppLinks.publisherName));
                try {
                    startActivity(viewMore);
                } catch (ActivityNotFoundException e) {
                    //unable to find market app
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        app = MyApplication.instance;

        // With ads disabled, interstitialAd stays null, and onClick checks for that.
        if (FileUtils.enabled) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The listener is given this activity, so it can reach pendingAction and the
            // navigation methods.
            interstitialAd.setAdListener(new StartNavigationTask(this));
        }
        // Views are looked up only after setContentView; before it, findViewById would return
        // null.
        photoBlenderLayout = (RelativeLayout) (findViewById(R.id.rlPhotoBlender));
        photoCollageLayout = (RelativeLayout) (findViewById(R.id.rlPhotoCollage));
        myCreationLayout = (RelativeLayout) (findViewById(R.id.rlMyCreation));
        shareImage = (ImageView) (findViewById(R.id.imgShare));
        rateUsImage = (ImageView) (findViewById(R.id.imgRateus));
        moreImage = (ImageView) (findViewById(R.id.imgMore));
        privacyPolicyImage = (ImageView) (findViewById(R.id.imgPrivacypolicy));
        photoBlenderLayout.setOnClickListener(this);
        photoCollageLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        rateUsImage.setOnClickListener(this);
        privacyPolicyImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the request code that requestStoragePermission(false) passes to the system
        // prompt.
        if (requestCode == 123) {
            // An interrupted request can return an empty array; nothing is done then, and onResume
            // asks again.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyApplication.instance.loadImages();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below Android M the rationale stays false, so a denial always leads to
                        // the settings dialog.
                        showRationale = shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // Any denial stops the asking on resume, since closing the prompt resumes
                    // this screen.
                    permissionDenied = true;
                    // After a denial, a false rationale means the user chose not to be asked
                    // again, so only the settings screen can grant the permission now.
                    if (!showRationale) {
                        // permission denied and do not ask again checked
                        requestStoragePermission(true);
                    }
                }
            }
        }
    }

    /**
     * true shows a dialog that cannot be dismissed and offers settings or exit; false opens the
     * system prompt, whose answer comes back to onRequestPermissionsResult with code 123.
     */
    public void requestStoragePermission(boolean isPermissionDenied) {
        String[] permissionArray = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (isPermissionDenied) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Necessary permission");
            builder.setCancelable(false);
            builder.setMessage("Allow Required Permission");
            builder.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openedSettings = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The return from settings is noticed through onResume: the first resume sees
                    // openedSettings and sets returnedFromSettings, and the next resume asks again
                    // if the permission is still missing.
                    startActivityForResult(intent, 111);

                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes this activity and the activities below it in the same task, so the
                    // app cannot run without the permission.
                    finishAffinity();

                }
            });
            builder.create().show();

        } else {
            ActivityCompat.requestPermissions(this, permissionArray,
                    123);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before Android M, permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ask while not granted, unless denied, or once back from the settings screen
            if ((!permissionDenied || returnedFromSettings) && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both flags are cleared before asking, so one trip to settings allows only one
                // extra prompt.
                returnedFromSettings = false;
                openedSettings = false;
                requestStoragePermission(false);
            }
        }
        // This runs after the check above, so returnedFromSettings only takes effect on a later
        // resume.
        if (openedSettings) {
            returnedFromSettings = true;
        }
    }

    public final void openPhotoCollage() {
        // Clears the app-wide cache before a new selection starts, so earlier picks do not carry
        // into it.
        app.clearCache();
        // Passed as NoOfImages to the selection screen; the collage takes up to 9 pictures.
        int maxImages = 9;

        Intent intent = new Intent(StartActivity.this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", maxImages);
        intent.putExtra("isFrom", "PHOTO_COLLAGE");
        startActivity(intent);
    }
}
