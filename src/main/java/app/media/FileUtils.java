/*
 * Static helpers and shared values for media storage: saving a bitmap as a timestamped PNG and
 * registering it with the media store, checking connectivity, and building theme directories that
 * are created on first request. The File and String fields fix the app's folders under external
 * storage, and the remaining statics hold process-wide state that any class can read or change.
 */
package app.media;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvavo.sax.pic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileUtils {
    public static String rootPath = Environment.getExternalStorageDirectory() + File.separator;

    public static String saveBitmap(Activity activity, Bitmap bitmap, File dir) {
        dir.mkdirs();
        // Names come from the time to the second, so two saves into the same directory within one
        // second share a name and the later one overwrites the earlier.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".png";
        File image = new File(dir, imageFileName);
        try (FileOutputStream fos = new FileOutputStream(image)) {
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            ContentValues values = new ContentValues();
            // Inserting the path into the data column lists the saved file as an image in the
            // media store.
            values.put("_data", image.getPath());
            values.put("mime_type", "image/*");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when writing or registering failed, since exceptions are only
        // printed.
        return image.getAbsolutePath();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network; a network that is still connecting counts as
        // available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static String appFolderName = "Photo Blender";
    public static String collageFolderName = "Photo Collage";

    /**
     * Builds /data/data/<package>/unZipThemes/<name> in the app's private storage and creates it
     * if missing; getUnzipThemeDir builds the identical path. An empty string comes back only if
     * building the path itself throws.
     */
    public static String getUnzipThemePath(Context context, String name) {
        String path = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("/data/data/");
            stringBuilder.append(context.getPackageName());
            stringBuilder.append(File.separator);
            stringBuilder.append("unZipThemes");
            stringBuilder.append(File.separator);
            stringBuilder.append(name);
            path = stringBuilder.toString();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return path;
    }

    /**
     * Builds a hidden .themeFileDir folder inside a folder named after the app_name string on
     * external storage, with name as the last segment, and creates it if missing.
     */
    public static String getThemeFileDir(Context context, String name) {
        String path = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Environment.getExternalStorageDirectory());
            stringBuilder.append(File.separator);
            stringBuilder.append(context.getResources().getString(R.string.app_name));
            stringBuilder.append(File.separator);
            stringBuilder.append("/.themeFileDir");
            stringBuilder.append(File.separator);
            stringBuilder.append(name);
            path = stringBuilder.toString();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return path;
    }

    public static String getUnzipThemeDir(Context context, String name) {
        String path = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("/data/data/");
            stringBuilder.append(context.getPackageName());
            stringBuilder.append(File.separator);
            stringBuilder.append("unZipThemes");
            stringBuilder.append(File.separator);
            stringBuilder.append(name);
            path = stringBuilder.toString();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return path;
    }

    /**
     * blenderDir and masterDir name the same Photo Blender Master folder under external storage,
     * one built from the storage root and one from rootPath; collageDir sits inside it.
     */
    public static File blenderDir = new File(Environment.getExternalStorageDirectory().toString(), "Photo Blender Master");
    public static final File masterDir = new File(new StringBuilder()
            .append(rootPath)
            .append("Photo Blender Master")
            .toString());
    public static final File collageDir = new File(blenderDir, "Photo_Collage");
    public static Boolean enabled = true;
    public static Bitmap cachedBitmap = null;
    public static int creationTabIndex = 0;

}
