/*
 * Static helpers with no shared state. copyAsset and unzip both stream through copy with an 8 KB
 * buffer, and copy leaves the closing to its callers. parseCategories and parseFrameItems turn the
 * server's JSON into model objects, taking the zip and unzip folders of a type from FileUtils; on
 * bad JSON the first throws and the second logs.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.media.FileUtils;
import app.model.FrameItem;
import app.model.ThemeCategory;

/**
 * The app's static helpers: the font override, copying an asset to a file, unzipping, and parsing
 * the content server's frame category and frame zip lists.
 */
public class AppUtils {

    /**
     * Replaces one of Typeface's static typefaces (DEFAULT, MONOSPACE, SERIF, ...) with the font in
     * assetPath, so every view that uses that typeface shows the app's font.
     */
    public static void overrideFont(Context context, String typefaceField, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            // An unknown field name throws NoSuchFieldException, which reaches the outer catch and
            // is only logged.
            Field field = Typeface.class.getDeclaredField(typefaceField);
            // setAccessible lifts the access check, but whether set may then change a static final
            // field depends on the runtime, hence the fallback below.
            field.setAccessible(true);
            try {
                field.set(null, typeface);
            } catch (IllegalAccessException finalOnJvm) {
                // A JVM host (Robolectric) refuses to set a static final field by reflection.
                Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Object unsafe = theUnsafe.get(null);
                Class<?> type = unsafe.getClass();
                // staticFieldBase and staticFieldOffset locate the field's storage, and putObject
                // writes the typeface there, skipping the final check. All three methods are
                // looked up by name, so the code compiles without access to Unsafe.
                type.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe,
                        type.getMethod("staticFieldBase", Field.class).invoke(unsafe, field),
                        type.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field), typeface);
            }
        } catch (Exception e) {
            // Every failure, including a missing asset, is only logged, and the typeface keeps its
            // previous value.
            Log.e("FontOverride", "Cannot set " + typefaceField + " from " + assetPath, e);
        }
    }

    /**
     * Copies the asset at assetPath to outDir/outName, creating outDir. A missing asset leaves no
     * file behind.
     */
    public static void copyAsset(Context context, String assetPath, String outName, String outDir) {
        // The result of mkdirs is not checked; if the folder cannot be made, opening out fails
        // with an IOException.
        File dir = new File(outDir);
        dir.mkdirs();
        File out = new File(dir, outName);
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(in, os);
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("AssetCopy", "Cannot copy " + assetPath + " to " + out, e);
            // Deleting on any IOException removes a half-written copy, and also a file that
            // already had this name.
            out.delete();
        }
    }

    /**
     * Extracts every entry of zip into destDir, keeping the folders inside the zip. Entries whose
     * path would leave destDir are refused.
     */
    public static void unzip(File zip, File destDir) throws IOException {
        destDir.mkdirs();
        // The trailing separator keeps a sibling from passing the prefix test: with destDir
        // /a/dest the prefix is /a/dest/, and an entry ../dest2/x resolves to /a/dest2/x, which
        // fails.
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // One bad entry aborts the whole unzip with an IOException; files extracted before
                // it stay on disk.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for files too, because a zip may list a file before
                    // its folder entry or without one.
                    file.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(file);
                    try {
                        // copy stops at the end of the current entry, where ZipInputStream.read
                        // returns -1.
                        copy(in, os);
                    } finally {
                        os.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Parses {"status":true,"data":[{"id":..,"name":..}, ...]} into categories. Their zips go to
     * the theme file folder of type and are unzipped into the unzip folder of type.
     */
    public static List<ThemeCategory> parseCategories(Context context, String json, String type) throws JSONException {
        List<ThemeCategory> categories = new ArrayList<>();
        // A missing or non-array data field throws JSONException, as does a missing id or name
        // below, so one bad entry loses the whole list.
        JSONArray data = new JSONObject(json).getJSONArray("data");
        String zipFolder = FileUtils.getThemeFileDir(context, type);
        String unzipFolder = FileUtils.getUnzipThemeDir(context, type);
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            ThemeCategory category = new ThemeCategory();
            category.id = object.getString("id");
            category.name = object.getString("name");
            category.zipFolder = zipFolder;
            category.unzipFolder = unzipFolder;
            categories.add(category);
        }
        return categories;
    }

    /**
     * Parses {"status":true,"data":[{"zip_name":..,"folder_name":..,"url":..,"size":..,"count":..}]}
     * into the downloadable frame zips of one category. Each zip is downloaded to zipFolder under
     * its zip name (so id and folder are the zip name and zipFolder) and unzipped into
     * unzipFolder/category/folderName. A malformed list gives the items read so far.
     */
    public static List<FrameItem> parseFrameItems(Context context, String json, String type) {
        List<FrameItem> items = new ArrayList<>();
        String zipFolder = FileUtils.getThemeFileDir(context, type);
        String unzipFolder = FileUtils.getUnzipThemeDir(context, type);
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                FrameItem item = new FrameItem();
                item.zipName = object.getString("zip_name");
                item.folderName = object.getString("folder_name");
                item.url = object.getString("url");
                // getLong and getInt also accept numeric strings; any other value throws and ends
                // the loop.
                item.size = object.getLong("size");
                item.count = object.getInt("count");
                // id and folder mirror zipName and zipFolder, so both field groups of FrameItem
                // name the same download.
                item.id = item.zipName;
                item.folder = zipFolder;
                item.zipFolder = zipFolder;
                item.unzipFolder = unzipFolder;
                items.add(item);
            }
        } catch (JSONException e) {
            // Items added before the bad entry are kept: a bad third entry leaves two items.
            Log.e("FrameList", "Cannot parse the frame list", e);
        }
        return items;
    }
}
