/*
 * Pages through the saved creations of the master folder and lets the user set one as wallpaper,
 * share it or delete it. onCreate rebuilds the image list from CategoryFragment.listImages, wraps
 * each path in a SavedImage, hands the list to ImagePagerAdapter and opens at the "position"
 * extra. pageChangeListener keeps currentPosition in step with the visible page. The share action
 * reads the file at that index, so the index must match the list the adapter shows.
 */
package com.velvavo.sax.pic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.blender.adapter.ImagePagerAdapter;
import app.core.base.main.fragments.CategoryFragment;
import app.media.FileUtils;
import app.media.SavedImage;
import app.ui.listeners.DeleteImageListener;
import app.ui.listeners.EmptyDialogListener;
import app.ui.listeners.FinishClickListener;
import app.ui.listeners.WallpaperClickListener;

import com.velvavo.sax.pic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * Fallback page when the launching intent carries no "position" extra.
     */
    public static final int defaultPosition = 0;
    public int currentPosition;
    public ArrayList<SavedImage> images;
    public LinearLayout wallpaperButton;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public ImagePagerAdapter imagePagerAdapter;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the selected page so that the share action sends the file that is on screen.
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        currentPosition = getIntent().getIntExtra("position", defaultPosition);
        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.viewPager = findViewById(R.id.viewpagerImageSlide);
        this.wallpaperButton = findViewById(R.id.llSetAsWallpaper);
        // The pages are the saved creations of the master folder, in the order (newest first) in
        // which the share screen counted "position".
        this.images = new ArrayList<>();
        for (String path : CategoryFragment.listImages(FileUtils.masterDir.getAbsolutePath())) {
            SavedImage image = new SavedImage();
            image.imagePath = path;
            this.images.add(image);
        }
        this.imagePagerAdapter = new ImagePagerAdapter(ImagePreviewActivity.this, this.images);
        this.wallpaperButton.setOnClickListener(new WallpaperClickListener(this));
        this.toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        this.viewPager.setAdapter(this.imagePagerAdapter);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        // Set after the adapter so the index has pages to land on; false jumps straight there
        // without the scroll animation.
        this.viewPager.setCurrentItem(this.currentPosition, false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as consumed by returning true, including ids that have no case
        // here.
        switch (item.getItemId()) {

            /*Delete image*/
            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagePreviewActivity.this, R.style.AppAlertDialog);
                builder.setTitle(R.string.delete);
                builder.setMessage(R.string.delete_confirm);
                // The dialog only confirms; the delete work is left to DeleteImageListener, which
                // is given this activity.
                builder.setPositiveButton(R.string.delete_yes, new DeleteImageListener(this));
                builder.setNegativeButton(R.string.delete_no, new EmptyDialogListener(this));
                AlertDialog alert = builder.show();
                break;

            /*Share Image*/

            case R.id.action_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A wildcard image type lets any app that accepts images appear in the chooser.
                intent.setType("image/*");
                // Throws NullPointerException for a null entry; an index outside the list makes
                // get throw IndexOutOfBoundsException before that.
                Objects.requireNonNull(this.images.get(currentPosition));
                File file = new File(this.images.get(currentPosition).imagePath);
                // Content URI from the FileProvider whose authority is the package name plus
                // ".provider", so the receiving app reads the file through the provider instead of
                // by path.
                Uri imgUri = FileProvider.getUriForFile(ImagePreviewActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                intent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + this.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                startActivity(Intent.createChooser(intent, "Share Image using"));
                break;

        }
        return true;
    }

}
