/*
 * Builds the post-save screen from the image path extra. It loads the image with Glide and wires
 * three taps: back, share and preview. Sharing turns the path into a FileProvider URI and opens a
 * chooser. The preview tap finds this image's index in the list of saved creations so
 * ImagePreviewActivity opens on it.
 */
package com.velvavo.sax.pic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.core.base.main.fragments.CategoryFragment;
import app.media.FileUtils;
import app.ui.listeners.BackClickListener;

import com.bumptech.glide.Glide;
import com.velvavo.sax.pic.R;

import java.io.File;

/**
 * Shown after the editor saves a PNG (path in the "imagePath" extra): the image, a button to share
 * it to any app, and a back button. Tapping the image opens it among the saved creations.
 */
public class ShareImageActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE_PATH = "imagePath";

    public String imagePath;
    public ImageView previewImage;
    public Button shareButton;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // Every later step reads this path, so the share and preview actions depend on the extra
        // being set.
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        previewImage = findViewById(R.id.imgSavedImage);
        shareButton = findViewById(R.id.btnShareImage);
        backButton = findViewById(R.id.imgShareBack);

        Glide.with(this).load(imagePath).into(previewImage);
        backButton.setOnClickListener(new BackClickListener(this));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview pages through the saved creations, so it gets this image's index
                // among them.
                Intent intent = new Intent(ShareImageActivity.this, ImagePreviewActivity.class);
                // The index is looked up by absolute path in the list of files under the master
                // folder; indexOf gives -1 when the image is not there, and Math.max turns that
                // into 0, the first creation.
                intent.putExtra("position", Math.max(0, CategoryFragment.listImages(FileUtils.masterDir.getAbsolutePath()).indexOf(new File(imagePath).getAbsolutePath())));
                startActivity(intent);
            }
        });
    }

    /**
     * Offers the saved image to every app that takes images, through the app's FileProvider.
     */
    public void shareImage() {
        // The authority must match a FileProvider declared for this package under that name, and
        // the file must lie in one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The shared text carries the app's name and an invitation pointing at this package's
        // listing.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it NOW! https://play.google.com/store/apps/details?id=" + getPackageName());
        // Without the read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
