/*
 * Holds process-wide state: the MyApplication instance, static references and flags shared between
 * screens, the selection lists, and an index of device images grouped by gallery bucket.
 * loadImages fills bucketIds and imagesByBucket from a MediaStore query plus a scan of the
 * WhatsApp status folder, and records the bucket ids of known folders in static fields. The
 * getters return empty containers instead of null. clearCache drops the index and both selection
 * lists, so loadImages must run again before bucket lookups return data.
 */
package com.velvavo.sax.pic.activity;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.util.AppUtils;

import app.collage.puzzle.piece.background.BackgroundOption;
import app.editor.filter.FilterOptions;
import app.model.ImageItem;

import com.velvavo.sax.pic.photocollege_module.photocollage.activity.PuzzleViewActivity;
import com.common.TPView.EditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application class
 */

public class MyApplication extends Application {

    /**
     * Set in onCreate, which runs before any activity is created, so other code can reach the
     * application object statically.
     */
    public static MyApplication instance;
    public static PhotoBlenderActivity photoBlenderActivity;
    public static EditActivity editActivity;
    public static PuzzleViewActivity puzzleActivity;
    public static boolean isEditLoaded;
    public static boolean isPhotoCollageLoaded;
    public static boolean isPuzzleLoaded;
    public static int maxSelection = 9;

    public static ArrayList<Object> selectedItems = new ArrayList<>();
    /**
     * Shared selection list; clearCache empties it and selectedItems, and since it is final it is
     * cleared in place rather than replaced.
     */
    public static final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    public static String whatsAppBucketId;
    public static String cameraBucketId;
    public static String xenderBucketId;
    public static String screenshotBucketId;
    public static String textOnPhotoStatusBucketId;
    public static String instaSaverBucketId;
    public int minSize = Integer.MAX_VALUE;
    public FilterOptions.Color colorMode = FilterOptions.Color.COLOR;
    public FilterOptions.Color lastColorMode;
    public String currentBucketId = "";
    public BackgroundOption.Type backgroundType;


    /**
     * Bucket ids in first-seen order with no duplicates, filled by loadImages; the WhatsApp status
     * folder uses the fixed id "-1".
     */
    public ArrayList<String> bucketIds;
    /**
     * Maps each bucket id to its images in query order.
     */
    public HashMap<String, ArrayList<ImageItem>> imagesByBucket;

    /**
     * Nulls the index instead of clearing it, so getImagesByBucket falls back to an empty map
     * until loadImages runs again.
     */
    public void clearCache() {
        this.imagesByBucket = null;
        selectedImages.clear();
        selectedItems.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Done in onCreate so the font overrides happen before any activity is created.
        AppUtils.overrideFont(this, "DEFAULT", "app_font/font.ttf");
        AppUtils.overrideFont(this, "MONOSPACE", "app_font/font.ttf");
        AppUtils.overrideFont(this, "SERIF", "app_font/font_bold.TTF");

    }

    public HashMap<String, ArrayList<ImageItem>> getImagesByBucket() {
        // The empty map is new on each call and is not stored, so it serves only as a read result.
        return this.imagesByBucket != null ? this.imagesByBucket : new HashMap();
    }

    public void loadImages() {
        Cursor cursor = null;

        try {

            // Both containers are replaced at the start of each call, so a reload discards the
            // previous index rather than adding to it.
            bucketIds = new ArrayList<>();
            imagesByBucket = new HashMap<>();

            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.BUCKET_ID,
                    MediaStore.MediaColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DATA};

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Leaves out rows whose path contains /CropTempImg/ and sorts by file path descending,
            // not by date.
            cursor = getContentResolver().query(uri, projection, MediaStore.Images.Media.DATA + " not like '%" + "/CropTempImg/" + "%'", null, MediaStore.Images.Media.DATA + " DESC");

        } catch (Exception e) {
            // If the query throws, cursor stays null and the row loop is skipped, but the
            // status-folder scan below still runs.
            Log.d("Excepation", "Error : " + e.getMessage());
            e.printStackTrace();
        }

        try {
            // moveToFirst returns false on an empty result, so no rows are read.
            if (cursor != null && cursor.moveToFirst()) {

                int nameCol = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int bucketCol = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                String whatsAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + "WhatsApp Images";
                String xenderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Xender" + File.separator + "image";

                String aSignaturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Text On Photo/Whatsapp Status Saver/";
                String aInstaSaverPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Text On Photo/InstaSaver/";

                do {

                    ImageItem image = new ImageItem();
                    image.path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                    String fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // GIF files are skipped and never reach any bucket.
                    if (!image.path.endsWith(".gif")) {

                        String bucketName = cursor.getString(nameCol);
                        String bucketId = cursor.getString(bucketCol);

                        // contains is a linear scan, which keeps each id once, in the order its
                        // first image appears.
                        if (!this.bucketIds.contains(bucketId)) {
                            this.bucketIds.add(bucketId);
                        }

                        // Example: two rows from bucket "123". The first finds no list, creates
                        // one and puts it; the second gets that same list and appends, so the map
                        // holds both.
                        ArrayList<ImageItem> imageItems = this.imagesByBucket.get(bucketId);
                        if (imageItems == null) {
                            imageItems = new ArrayList();
                        }

                        image.bucketName = bucketName;

                        imageItems.add(image);

                        // The chain stops at the first match, and each static id is overwritten by
                        // later matching rows, so it ends up holding the bucket of the last such
                        // image read. Any path containing "Screenshot" anywhere counts.
                        if (image.path.contains(cameraPath)) {
                            cameraBucketId = bucketId;
                        } else if (image.path.contains(whatsAppPath)) {
                            whatsAppBucketId = bucketId;
                        } else if (image.path.contains(xenderPath)) {
                            xenderBucketId = bucketId;
                        } else if (image.path.contains("Screenshot")) {
                            screenshotBucketId = bucketId;
                        } else if (image.path.contains(aSignaturePath)) {
                            textOnPhotoStatusBucketId = bucketId;
                        } else if (image.path.contains(aInstaSaverPath)) {
                            instaSaverBucketId = bucketId;
                        }
                        if (imageItems.size() > 0) {
                            this.imagesByBucket.put(bucketId, imageItems);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        // Reached even if the loop threw, since that exception is caught above, so the cursor is
        // closed either way.
        if (cursor != null) {
            cursor.close();
        }

        // listFiles returns null when the folder is missing or unreadable, and the check below
        // handles that case.
        File list[] = new File((Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/")).listFiles();
        if (list != null) {
            for (File f : list) {

                // The extension test is case-sensitive, so names ending in upper-case extensions
                // are left out.
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg") || f.getName().endsWith(".png")) {

                    ImageItem image = new ImageItem();
                    image.path = f.getAbsolutePath();

                    String fullPath = f.getAbsolutePath();
                    // All status images share the fixed bucket id "-1" and the bucket name set
                    // below.
                    String bucketId = "-1";

                    if (!this.bucketIds.contains(bucketId)) {
                        this.bucketIds.add(bucketId);
                    }

                    ArrayList<ImageItem> imageItems = this.imagesByBucket.get(bucketId);
                    if (imageItems == null) {
                        imageItems = new ArrayList();
                    }

                    image.bucketName = "Whatsapp Status";
                    imageItems.add(image);

                    if (imageItems.size() > 0) {
                        this.imagesByBucket.put(bucketId, imageItems);
                    }
                }
            }
        }
    }

    /**
     * Never returns null: an unknown id, or an index dropped by clearCache, gives a new empty
     * list.
     */
    public ArrayList<ImageItem> getImagesForBucket(String bucketId) {
        ArrayList<ImageItem> result = this.getImagesByBucket().get(bucketId);
        return result != null ? result : new ArrayList();
    }


}
