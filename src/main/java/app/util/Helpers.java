/*
 * Static helpers for string building, logging, view inflation, text colour and palette assembly.
 * Each is a thin wrapper over a library call or a concatenation. The class keeps no state of its
 * own, so calls can come in any order.
 */
package app.util;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ui.picker.palette.PaletteModel;

import com.common.TPView.EditActivity;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Helpers {
    /**
     * Shifts progress by start, scales by range and adds offset. For example, progress 0.75, start
     * 0.5, range 4 and offset 10 give 0.25 * 4 + 10 = 11.
     */
    public static float lerp(float progress, float start, float range, float offset) {
        return (progress - start) * range + offset;
    }

    /**
     * String.valueOf turns null into "null", so a null text counts as length 4: lengthPlus(null,
     * 2) returns 6.
     */
    public static int lengthPlus(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * The fragment is rendered through its toString.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder, which keeps the added text, and returns the builder's whole
     * contents, not just the two parts.
     */
    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * getPositionDescription gives the parser's current location as text, which is placed before
     * suffix.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * capacity only sizes the initial buffer; a smaller value still grows to fit all four parts.
     */
    public static StringBuilder buildString4(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newBuilder2(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * message becomes the log tag, and tag joined with value becomes the logged text. For example,
     * logMessage("count=", 3, "Edit") logs "count=3" under tag Edit.
     */
    public static void logMessage(String tag, int value, String message) {
        Log.d(message, tag + value);
    }

    /**
     * The inflater comes from parent's context, while root and attachToRoot are passed through;
     * when attachToRoot is true, inflate returns root itself.
     */
    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static String buildStringInt(int capacity, String first, int value) {
        return new StringBuilder(capacity).append(first).append(value).toString();
    }

    /**
     * For example, capacity 16 with "w=", 3, ",h=", 4 gives "w=3,h=4".
     */
    public static String buildStringIntPair(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue).toString();
    }

    public static String buildString3(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static void setColorFromRes(EditActivity activity, int resId, TextView button) {
        // Resources.getColor(int) resolves the colour without a theme.
        button.setTextColor(activity.getResources().getColor(resId));
    }

    /**
     * Parses five colour strings such as "#FF0000" into Integer ARGB values on firstPalette, wraps
     * sourceColors in one PaletteModel added to palettes, and returns a fresh empty list. An
     * unparsable string makes Color.parseColor throw IllegalArgumentException part way through,
     * leaving the earlier colours already added.
     */
    public static ArrayList buildColorList(String first, ArrayList firstPalette, String second, String third, String fourth, String fifth, ArrayList sourceColors, ArrayList palettes) {
        firstPalette.add(Integer.valueOf(Color.parseColor(first)));
        firstPalette.add(Integer.valueOf(Color.parseColor(second)));
        firstPalette.add(Integer.valueOf(Color.parseColor(third)));
        firstPalette.add(Integer.valueOf(Color.parseColor(fourth)));
        firstPalette.add(Integer.valueOf(Color.parseColor(fifth)));
        palettes.add(new PaletteModel(sourceColors));
        return new ArrayList();
    }
}
