/*
 * Shows device images grouped by folder for the collage picker. onCreate finds the two lists, sets
 * up the toolbar and starts LoadPickerImagesTask. That task calls app.loadImages off the UI thread
 * and then builds a horizontal folder strip and a 4-column image grid through setupLists. If no
 * folders are found, it shows a toast and backs out.
 */
package com.velvavo.sax.pic.photocollege_module.photocollage.features.picker.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.main.ui.collage.photo.features.picker.adapters.PickerImageAdapter;
import app.res.main.ui.collage.photo.features.picker.listeners.PickerAlbumSelectListener;
import app.res.main.ui.collage.photo.features.picker.listeners.PickerNavigationClickListener;
import app.selection.adapters.CategoryAdapter;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;

public class ImagePickerActivity extends AppCompatActivity {
    public MyApplication app;
    public Toolbar toolbar;
    public RecyclerView albumRecyclerView, imageAlbumRecyclerView;
    public CategoryAdapter albumAdapter;
    public PickerImageAdapter imageAlbumAdapter;
    public ProgressDialog progressDialog;

    /**
     * Loads images in the background while a non-cancelable dialog blocks the screen, then builds
     * the lists or leaves.
     */
    public class LoadPickerImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once per activity and shown again on later runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImagePickerActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Fills the application's bucket map, which onPostExecute reads.
            app.loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute((Void) result);
            try {
                // A null or empty bucket map, or an exception during setup, shows the toast and
                // calls the inherited onBackPressed.
                if (app.getImagesByBucket() != null && app.getImagesByBucket().size()>0) {
                    setupLists(ImagePickerActivity.this);
                } else {
                    Toast.makeText(ImagePickerActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception ex) {
                Toast.makeText(ImagePickerActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                ex.printStackTrace();
            }
            // Dismissed after both the success and the failure paths.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_image_picker);
        app = MyApplication.instance;
        albumRecyclerView = (RecyclerView) findViewById(R.id.rvAlbum);
        imageAlbumRecyclerView = (RecyclerView) findViewById(R.id.rvImageAlbum);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The toolbar still gets a navigation listener, even though the up arrow is not enabled
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.toolbar.setNavigationOnClickListener(new PickerNavigationClickListener(this));
        new LoadPickerImagesTask().execute(new Void[0]);
    }

    /**
     * Needs the RecyclerViews from onCreate and loaded images. The callback is set last, after
     * both adapters exist, so that folder selection reaches the listener.
     */
    public static void setupLists(ImagePickerActivity activity) {
        activity.albumAdapter = new CategoryAdapter(activity);
        activity.imageAlbumAdapter = new PickerImageAdapter(activity);
        activity.albumRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        activity.albumRecyclerView.setAdapter(activity.albumAdapter);
        // Images of the chosen folder fill a grid of 4 columns.
        activity.imageAlbumRecyclerView.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 4));
        activity.imageAlbumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        activity.imageAlbumRecyclerView.setAdapter(activity.imageAlbumAdapter);
        activity.albumAdapter.callback = new PickerAlbumSelectListener(activity);
    }
}
