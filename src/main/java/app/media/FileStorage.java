/*
 * Static file helpers: getDirectory creates the backgrounds folder under FileUtils.rootPath and
 * returns its absolute path, getStoragePath returns the same path, and save writes JSON into the
 * app's data folder, logging any error instead of throwing it.
 */
package app.media;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The folder of downloaded Photo Blender backgrounds, and the JSON cache of the background lists.
 */
public class FileStorage {

    public static String getDirectory() {
        // rootPath is joined with no separator, so it has to end with one.
        File dir = new File(FileUtils.rootPath + ".PhotoBlender/backgrounds");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getStoragePath() {
        return getDirectory();
    }

    /** Writes json to /data/data/<package>/json_files/<name>.json, where the lists read it back. */
    public static void save(Context context, String json, String name) {
        try {
            File dir = new File("/data/data/" + context.getPackageName() + "/json_files");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".json"));
            out.write(json.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
