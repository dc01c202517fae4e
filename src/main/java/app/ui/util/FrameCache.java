/*
 * Static JSON cache keyed by name and type. file builds the path that both methods use. save
 * creates the folder and writes the string, and load reads it back whole. Both log and swallow
 * errors, and load then gives null.
 */
package app.ui.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The saved server answers of the frame lists: /data/data/<package>/json_files/<type>_<name>.json.
 */
public class FrameCache {

    /** Returns the saved JSON, or null when nothing was saved under this name and type. */
    public static String load(Context context, String name, String type) {
        File file = file(context, name, type);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int count;
            // read may return fewer bytes than asked for, so the loop goes on until the buffer is
            // full or the stream ends.
            while (offset < bytes.length && (count = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += count;
            }
            in.close();
            // Only offset bytes are decoded, using the platform charset, the same one save encodes
            // with.
            return new String(bytes, 0, offset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void save(Context context, String json, String name, String type) {
        try {
            File file = file(context, name, type);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File file(Context context, String name, String type) {
        return new File("/data/data/" + context.getPackageName() + "/json_files", type + "_" + name + ".json");
    }
}
