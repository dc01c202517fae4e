/*
 * Shows a swipeable, zoomable full-screen gallery of the image paths passed in the launching
 * intent, and lets the user share or delete the image at currentPosition. onCreate reads the start
 * index and path list from the intent, binds pagerAdapter to the ViewPager, and wires the share
 * icons to onClick. onClick either targets one app package through shareToApp or opens a general
 * chooser. Both share paths build an ACTION_SEND intent whose stream is a FileProvider content URI
 * for imagePaths.get(currentPosition), so currentPosition must stay a valid index into imagePaths.
 */
package com.velvavo.sax.pic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.FileUtils;
import app.ui.listeners.CreationBackClickListener;
import app.ui.listeners.CreationDeleteDialogListener;
import app.ui.listeners.CreationPageChangeListener;
import app.ui.listeners.DismissDialogListener;

import com.velvavo.sax.pic.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CreationViewerActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public ImageView facebookShareButton, whatsAppShareButton, instaShareButton, moreShareButton;
    /**
     * Filled from the "arr_list" extra in onCreate and read by getCount, so the pager must not be
     * bound to the adapter before this is set.
     */
    public ArrayList<String> imagePaths;
    /**
     * Index of the page whose file is shared; set from the "id" extra in onCreate.
     */
    public int currentPosition = 0;
    /**
     * Inflates one photo layout per path. The page object returned by instantiateItem is the view
     * itself, which is why isViewFromObject can compare by identity.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return CreationViewerActivity.this.imagePaths.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            LayoutInflater inflater = LayoutInflater.from(CreationViewerActivity.this);
            View imageLayout = inflater.inflate(R.layout.photo, null);
            // The page view carries its file path as its tag.
            imageLayout.setTag(imagePaths.get(position));
            ((ViewPager) view).addView(imageLayout);
            ImageViewTouch photoView = imageLayout.findViewById(R.id.photo);
            photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Glide shows the bundled loading drawable as a thumbnail until the full file decodes
            // into the zoomable view.
            Glide.with(CreationViewerActivity.this).load(imagePaths.get(position)).thumbnail(Glide.with(CreationViewerActivity.this).load(R.drawable.loading)).into(photoView);
            return imageLayout;
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            // The object passed in is the layout returned by instantiateItem, so it can be cast
            // and removed directly.
            View layout = (View) view;
            ((ViewPager) container).removeView(layout);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    public File imageFile;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        // The banner ad is requested only when FileUtils.enabled is set; otherwise the AdView is
        // left without a request.
        if (FileUtils.enabled) {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        }
        toolbar = findViewById(R.id.toolbar_viewPager);
        this.pager = findViewById(R.id.pager);

        facebookShareButton = findViewById(R.id.imgFbShare);
        whatsAppShareButton = findViewById(R.id.imgWhatsAppShare);
        instaShareButton = findViewById(R.id.imgInstashare);
        moreShareButton = findViewById(R.id.imgMoreShare);

        // Precondition: the launching intent must carry extras, or getExtras() returns null and
        // this line throws; a missing "id" gives 0, the first page.
        this.currentPosition = getIntent().getExtras().getInt("id");
        // Must be a serializable "arr_list" extra; if it were null, getCount would throw as soon
        // as the adapter is attached below.
        this.imagePaths = (ArrayList) getIntent().getSerializableExtra("arr_list");
        // Keeps two pages on each side of the current one alive, so up to five photo layouts can
        // exist at once.
        this.pager.setOffscreenPageLimit(2);
        this.pager.setAdapter(this.pagerAdapter);
        // Comes after setAdapter because the start index only takes effect once the pager has
        // pages.
        this.pager.setCurrentItem(currentPosition);
        toolbar.setTitle(getResources().getString(R.string.share_image));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView toolbarText = (TextView) view;
            }
        }
        setSupportActionBar(toolbar);

        facebookShareButton.setOnClickListener(this);
        instaShareButton.setOnClickListener(this);
        moreShareButton.setOnClickListener(this);
        whatsAppShareButton.setOnClickListener(this);


        // Page changes and the toolbar back arrow are handled by listener classes that are given
        // this activity.
        this.pager.setOnPageChangeListener(new CreationPageChangeListener(this));
        toolbar.setNavigationOnClickListener(new CreationBackClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item opens a confirmation dialog, yet every item is reported as consumed
        // by returning true.
        if (item.getItemId() == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreationViewerActivity.this, R.style.AppDialogMain);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to Delete?");
            builder.setPositiveButton("Yes", new CreationDeleteDialogListener(this));
            builder.setNegativeButton("No", new DismissDialogListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        return true;
    }


    /**
     * Sends the current image to the one app named by packName; appName is used only in the
     * not-installed message. Example: shareToApp("com.whatsapp", "Whatsapp") checks that package
     * exists, then limits the chooser to it.
     */
    public void shareToApp(String packName, String appName) {

        Intent intent = new Intent(Intent.ACTION_SEND);


        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        // putExtra replaces the value stored under the same key, so only this EXTRA_TEXT, ending
        // in a store address built from the package name, is sent.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + getPackageName());

        // The authority is the package name plus ".provider". It has to match a FileProvider
        // declared in the manifest, otherwise getUriForFile throws IllegalArgumentException.
        Uri imageuri = FileProvider.getUriForFile(CreationViewerActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imagePaths.get(currentPosition)));
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_STREAM, imageuri);
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception serves as the installed check.
            pm.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        if (isInstalled) {
            // setPackage restricts the intent to the target app's activities.
            intent.setPackage(packName);
            startActivity(Intent.createChooser(intent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), appName + " doesn't installed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Back always reopens MyCreationCategory, "isSelectedFrom" = FileUtils.creationTabIndex, and
        // finish() removes this viewer from the stack.
        Intent intent = new Intent(CreationViewerActivity.this, MyCreationCategory.class);
        intent.putExtra("isSelectedFrom", FileUtils.creationTabIndex);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each known share icon maps to a target package name; any other view id falls through the
        // switch and nothing happens.
        String appname = "";
        switch (v.getId()) {
            case R.id.imgFbShare:
                appname = "com.facebook.katana";
                shareToApp(appname, "Facebook");
                break;
            case R.id.imgWhatsAppShare:
                appname = "com.whatsapp";
                shareToApp(appname, "Whatsapp");
                break;
            case R.id.imgInstashare:
                appname = "com.instagram.android";
                shareToApp(appname, "Instagram");
                break;
            case R.id.imgMoreShare:
                String appPackageName = this.getResources().getString(R.string.app_name);
                // No package is set here, so the chooser lists every app that accepts the image
                // and no install check is needed.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
                Uri imageuri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(imagePaths.get(currentPosition)));
                intent.setType("image/jpg");
                intent.putExtra(Intent.EXTRA_STREAM, imageuri);
                startActivity(Intent.createChooser(intent, "Share Image"));
                break;
        }
    }

}
