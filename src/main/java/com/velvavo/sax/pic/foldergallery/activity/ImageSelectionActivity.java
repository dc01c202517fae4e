/*
 * Lets the user fill a requested number of image slots by picking from folders of device images.
 * onCreate reads the slot count into MyApplication.maxSelection, sets up the toolbar, shows the
 * "selected/max" counter and starts LoadImagesTask. That task runs app.loadImages off the UI
 * thread. If any buckets exist, it then builds the folder strip, the image grid and the
 * selected-slot strip with setupLists, and attaches callbacks with bindListeners. Otherwise it
 * shows a toast and backs out. After a pause, RefreshImagesTask reloads the images and refreshes
 * the existing adapters in place. Both tasks share the one progressDialog field.
 */
package com.velvavo.sax.pic.foldergallery.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.model.ImageItem;
import app.selection.adapters.CategoryAdapter;
import app.selection.adapters.FolderAdapter;
import app.selection.adapters.SelectedImagesAdapter;
import app.selection.listeners.AdapterRefreshCallback;
import app.selection.listeners.BackPressListener;
import app.selection.listeners.CaseInsensitiveComparator;
import app.selection.listeners.DoneClickListener;
import app.selection.listeners.FolderRefreshCallback;
import app.selection.listeners.SelectedCountCallback;

import com.velvavo.sax.pic.R;
import com.velvavo.sax.pic.activity.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

public class ImageSelectionActivity extends AppCompatActivity
{
    public static ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    public boolean fromPreview = false;
    public RecyclerView albumRecyclerView, imagesRecyclerView, imageAlbumRecyclerView;
    public MyApplication app;
    public CategoryAdapter albumAdapter;
    public FolderAdapter imageAlbumAdapter;
    public SelectedImagesAdapter imagesAdapter;
    /**
     * Number of slots the caller asked for through "NoOfImages"; it also becomes the selection
     * limit and the size of tempImagePaths.
     */
    public int imageCount;
    public TextView counterText;
    public ImageButton doneButton;
    /**
     * Counts non-empty slots inside setupLists only, and is put back to 0 once it has been used to
     * enable the done button.
     */
    public int selectedCount = 0;
    /**
     * Set in onPause so that onResume reloads images only when returning to the screen, not on the
     * first start.
     */
    public boolean paused = false;
    public Toolbar toolbar;
    /**
     * Index of the slot to fill next, derived in setupLists from how many images are already
     * selected.
     */
    public int currentSlot = 0;
    /**
     * One entry per requested slot, in order; an empty string marks a slot that is still free.
     */
    public ArrayList<String> tempImagePaths = new ArrayList<>();
    public String isFrom="Frame";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_select_activity_ss);
        this.app = MyApplication.instance;

        try {
            // Defaults to 0 slots when the extra is absent; the catch path repeats the reads with
            // a default of 5 instead.
            imageCount = getIntent().getIntExtra("NoOfImages", 0);
            getIntent().getBooleanExtra("isFromStore",false);
            getIntent().getStringExtra("UniqueIDNo");
        }
        catch (Exception pe) {
            imageCount = getIntent().getIntExtra("NoOfImages",5);
            getIntent().getBooleanExtra("isFromStore",false);
            getIntent().getStringExtra("UniqueIDNo");
        }
        // Written to the shared static so the counter text below, and anything else reading
        // maxSelection, uses the same limit.
        MyApplication.maxSelection = imageCount;
        // True whenever the key is present, whatever value it carries.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        isFrom = getIntent().getStringExtra("isFrom");
        getIntent().getIntExtra("hight", 1280);
        getIntent().getIntExtra("width", 720);
        getIntent().getIntExtra("isCut", 0);
        this.albumRecyclerView = (RecyclerView) this.findViewById(R.id.rvAlbum);
        this.counterText = (TextView) this.findViewById(R.id.tvCounter);
        this.imageAlbumRecyclerView = (RecyclerView) this.findViewById(R.id.rvImageAlbum);
        this.imagesRecyclerView = (RecyclerView) this.findViewById(R.id.rvImages);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        this.doneButton = (ImageButton) findViewById(R.id.btnDone);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BackPressListener(this));

        // The selection lives in the application object, so a return visit with 2 of 5 already
        // chosen starts at "2/5".
        counterText.setText(app.selectedImages.size() + "/" + MyApplication.maxSelection);
        new LoadImagesTask().execute();
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is built once and then reused, because RefreshImagesTask checks and shows
            // this same field.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Fills the application's bucket map, which onPostExecute then reads on the UI thread.
            app.loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null or empty bucket map, or any exception thrown while building the lists,
                // leads to the toast and onBackPressed; that closes the screen only for the
                // blender and collage callers.
                if (app.getImagesByBucket() != null && app.getImagesByBucket().size()>0) {
                    setupLists(ImageSelectionActivity.this);
                    bindListeners(ImageSelectionActivity.this);
                } else {
                    Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception ex) {
                Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                ex.printStackTrace();
            }
            // Reached on every path, because both failure cases are caught above.
            progressDialog.dismiss();
        }
    }

    public ProgressDialog progressDialog;

    /**
     * Needs the views found in onCreate and app.loadImages already done. With imageCount 3 and one
     * image selected, the slots become [path, "", ""], currentSlot becomes 1, and the done button
     * gets the enabled background.
     */
    public static void setupLists(ImageSelectionActivity acx) {
        // The caller's value, already read in onCreate so Back works before the lists exist;
        // onBackPressed compares it.
        acx.isFrom = acx.getIntent().getStringExtra("isFrom");
        // Pre-sizes the list so that the set calls below can address slots by index.
        for (int i = 0; i < acx.imageCount; i++) {
            acx.tempImagePaths.add("");
        }
        for (int i = 0; i < acx.app.selectedImages.size(); i++) {
            // With 5 requested and 5 already selected, currentSlot is 4. With 3 selected it is 3.
            // With none selected the loop never runs and the value stays as before.
            if (acx.app.selectedImages.size() == acx.imageCount) {
                acx.currentSlot = acx.imageCount - 1;
            } else {
                acx.currentSlot = acx.app.selectedImages.size();
            }
            // The i-th selected image goes into slot i, keeping the selection order.
            acx.tempImagePaths.set(i, acx.app.selectedImages.get(i).path);
        }
        for (String path : acx.tempImagePaths) {
            "getTempImagePath :: ".concat(String.valueOf(acx.tempImagePaths)).toString();
            if (!path.equals("")) {
                acx.selectedCount++;
            }
        }
        // Any filled slot enables the button; selectedCount is zeroed afterwards, so it only
        // serves this check.
        if (acx.selectedCount != 0) {
            acx.doneButton.setBackground(acx.getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
            acx.selectedCount = 0;
        } else {
            acx.doneButton.setBackground(acx.getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
        // The adapters are created only after the slot list and button state are ready, because
        // each one receives the activity; FolderAdapter also gets the done button.
        acx.albumAdapter = new CategoryAdapter(acx);
        acx.imageAlbumAdapter = new FolderAdapter(acx,acx.doneButton);
        acx.imagesAdapter = new SelectedImagesAdapter(acx);

        // The manager is built vertical and then switched to horizontal, so the selected strip
        // scrolls sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(acx, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        acx.imagesRecyclerView.setLayoutManager(linearLayoutManager);
        acx.imagesRecyclerView.setAdapter(acx.imagesAdapter);

        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(acx, LinearLayoutManager.HORIZONTAL, false);
        acx.albumRecyclerView.setLayoutManager(albumLayoutManager);
        acx.albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        acx.albumRecyclerView.setAdapter(acx.albumAdapter);

        acx.imagesRecyclerView.getLayoutManager().scrollToPosition(0);

        // Images of the current folder are shown in a grid of 4 columns.
        GridLayoutManager imagesLayoutManager = new GridLayoutManager(acx.getApplicationContext(), 4);
        acx.imageAlbumRecyclerView.setLayoutManager(imagesLayoutManager);
        acx.imageAlbumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        acx.imageAlbumRecyclerView.setAdapter(acx.imageAlbumAdapter);
    }

    /**
     * Must run after setupLists, because it assigns callbacks onto the adapters created there.
     */
    public static void bindListeners(ImageSelectionActivity acx) {
        acx.doneButton.setOnClickListener(new DoneClickListener(acx));

        acx.albumAdapter.callback = new AdapterRefreshCallback(acx);

        acx.imageAlbumAdapter.callback = new FolderRefreshCallback(acx);

        acx.imagesAdapter.callback = new SelectedCountCallback(acx);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Reloads because device images may have changed while the screen was away.
            new RefreshImagesTask().execute();
        }
    }

    /**
     * Reloads images after a resume and refreshes the adapters in place instead of rebuilding the
     * lists.
     */
    public class RefreshImagesTask extends AsyncTask<Void, Void, Void> {
        public RefreshImagesTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            app.loadImages();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute((Void) result);
            try {
                if (albumAdapter != null) {
                    // Rebuilds the folder list from the bucket keys, sorts it case-insensitively,
                    // and then lets pinPriorityCategories reorder it.
                    albumAdapter.categories = new ArrayList<String>(app.getImagesByBucket().keySet());
                    Collections.sort(albumAdapter.categories, new CaseInsensitiveComparator(this));
                    albumAdapter.pinPriorityCategories();
                    // If the open folder no longer exists, the first folder takes its place; an
                    // empty list makes get(0) throw, which is caught, and the old id stays.
                    if (!albumAdapter.categories.contains(app.currentBucketId)) {
                        try {
                            app.currentBucketId = albumAdapter.categories.get(0);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (imageAlbumAdapter != null) {
                    imageAlbumAdapter.notifyDataSetChanged();
                } else {
                    // Only reached when the refresh runs before setupLists has run; the new
                    // adapter is not attached to any RecyclerView here.
                    imageAlbumAdapter = new FolderAdapter(ImageSelectionActivity.this,doneButton);
                    imageAlbumAdapter.notifyDataSetChanged();
                }
                if (imagesAdapter != null || imagesAdapter != null) {
                    imagesAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }

            // Runs even if the refresh steps above fail, since their exceptions are caught.
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ImageSelectionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }
    }

    // Back only closes the screen when it was opened from the blender or collage flow
    @Override
    public void onBackPressed() {
        if (isFrom.equalsIgnoreCase("PHOTO_BLENDER")) {
            // 0 is the value of Activity.RESULT_CANCELED.
            setResult(0);
        } else if (!this.isFrom.equalsIgnoreCase("PHOTO_COLLAGE")) {
            // For any other caller Back is ignored and the screen stays open.
            return;
        }
        finish();
    }
}
