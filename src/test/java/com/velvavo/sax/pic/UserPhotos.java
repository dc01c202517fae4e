/*
 * Gives tests a photo library. install clears the app's remembered album ids, creates an in-memory
 * images table and registers this class as the provider for the media authority. add then writes
 * JPEG files under DCIM and inserts one row per file. Every provider call maps straight onto that
 * single table whatever URI it gets, so the app's queries run as plain SQL against it. The
 * database sits in a static field, so install must run before add or any query in each test, and a
 * later install replaces it, dropping earlier rows.
 */
package com.velvavo.sax.pic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvavo.sax.pic.activity.MyApplication;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A user's photos for the tests: real image files on the device's storage, indexed by a content
 * provider registered for the "media" authority that stands in for Android's MediaStore (its table
 * lives in an in-memory SQLite database and answers the app's own projection, selection and order).
 */
public class UserPhotos extends ContentProvider {
    /**
     * Shared by the static helpers and the provider instance Robolectric creates; it is null until
     * install runs, so calling add first throws NullPointerException.
     */
    private static SQLiteDatabase db;

    /** Registers the provider (once per test) with an empty index, in a fresh process's state. */
    public static void install() {
        // No album ids pinned by an earlier test: a fresh process has none.
        MyApplication.cameraBucketId = MyApplication.whatsAppBucketId = MyApplication.xenderBucketId = null;
        MyApplication.screenshotBucketId = MyApplication.textOnPhotoStatusBucketId = MyApplication.instaSaverBucketId = null;
        // create(null) opens an in-memory database; replacing the field here is what empties the
        // index between tests.
        db = SQLiteDatabase.create(null);
        // _id is the row key that insert returns. add fills _data, the bucket columns and
        // datetaken but never mime_type, so that column is null on its rows.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, bucket_id TEXT, datetaken INTEGER, mime_type TEXT)");
        // Routes content URIs of the media authority, such as MediaStore's, to this class.
        Robolectric.setupContentProvider(UserPhotos.class, "media");
    }

    /** Writes count JPEG photos of width x height into DCIM/album and indexes them; returns their paths. */
    public static String[] add(String album, int count, int width, int height) throws Exception {
        // Photos land in DCIM/<album>, so two calls with the same album name share one folder and
        // therefore one bucket id.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
        dir.mkdirs();
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            // The hue comes from the album name's hash plus the index. hashCode % 7 can be
            // negative: -3 with i = 0 gives -3/9, which getHSBColor wraps into range. Albums and
            // successive photos therefore usually differ in colour.
            g.setColor(Color.getHSBColor((album.hashCode() % 7 + i) / 9f, 0.8f, 0.9f));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            // The white top-left quarter gives tests a region of known colour, to tell where a
            // crop or rotation put the photo.
            g.fillRect(0, 0, width / 2, height / 2);
            g.dispose();
            // Files are named album_index.jpg, so a second add to the same album overwrites files
            // of the same index while still inserting new rows for them.
            File file = new File(dir, album + "_" + i + ".jpg");
            ImageIO.write(image, "jpg", file);
            paths[i] = file.getAbsolutePath();
            ContentValues row = new ContentValues();
            row.put("_data", paths[i]);
            row.put("bucket_display_name", album);
            // The bucket id is the folder path's hashCode as text, shared by every photo in that
            // folder.
            row.put("bucket_id", String.valueOf(dir.getAbsolutePath().hashCode()));
            // Adding i keeps datetaken distinct and rising within one call, so sorting by it gives
            // a fixed order.
            row.put("datetaken", System.currentTimeMillis() + i);
            db.insert("images", null, row);
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up: the database comes from install.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection, arguments and sort order pass straight to SQLite; the URI is
        // ignored, so every URI of the authority reads the same table.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, matching the files add writes.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id, or -1 if SQLite rejected the row, is appended to the external images
        // URI.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }
}
