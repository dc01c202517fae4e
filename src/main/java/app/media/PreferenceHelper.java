/*
 * Wraps a SharedPreferences file; getInstance lazily creates one shared helper on the private
 * photo_frame_pref file, built with the first caller's context and reused afterwards.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public SharedPreferences preferences;
    public static PreferenceHelper instance;

    public PreferenceHelper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context, "photo_frame_pref", Context.MODE_PRIVATE);
        }
        return instance;
    }

}
