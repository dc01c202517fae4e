/*
 * Builds each filter as a ColorMatrix chosen by a string key and renders the source through it on
 * a Canvas. Callers take a key from filterItems and pass it to applyFilter. applyFilter starts
 * from the identity matrix and changes it only for a known key.
 */
package app.collage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo filters offered by the collage filter dialog and the photo editor. Each filter is a
 * colour matrix drawn over the source into a new bitmap; the source is left as it is.
 */
public class FilterUtils {

    /**
     * One filter: label is shown under its thumbnail, key is passed to applyFilter.
     */
    public static class FilterItem {
        public String label;
        public String key;

        public FilterItem(String label, String key) {
            this.label = label;
            this.key = key;
        }
    }

    /**
     * The filters in display order, so thumbnail i matches filterItems[i].
     */
    public static FilterItem[] filterItems = {
            new FilterItem("Original", "original"),
            new FilterItem("Gray", "gray"),
            new FilterItem("Sepia", "sepia"),
            new FilterItem("Invert", "invert"),
            new FilterItem("Warm", "warm"),
            new FilterItem("Cool", "cool"),
            new FilterItem("Bright", "bright"),
            new FilterItem("Contrast", "contrast"),
            new FilterItem("Vintage", "vintage")
    };

    /**
     * Returns a new ARGB_8888 bitmap of src with the filter named by key applied. "original" and
     * any unknown key give an unchanged copy.
     */
    public static Bitmap applyFilter(Bitmap src, String key) {
        ColorMatrix matrix = new ColorMatrix();
        if ("gray".equals(key)) {
            matrix.setSaturation(0.0f);
        } else if ("sepia".equals(key)) {
            // Grey first, then each channel is scaled so the grey turns brown: red kept, green
            // times 0.89, blue times 0.71.
            matrix.setSaturation(0.0f);
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1.0f, 0.89f, 0.71f, 1.0f);
            matrix.postConcat(tint);
        } else if ("invert".equals(key)) {
            // Each colour becomes 255 minus itself and alpha is kept, so 255, 0, 0 turns into 0,
            // 255, 255.
            matrix.set(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0});
        } else if ("warm".equals(key)) {
            // Red goes up 10% and blue down 15%; results over 255 are clamped.
            matrix.setScale(1.1f, 1.0f, 0.85f, 1.0f);
        } else if ("cool".equals(key)) {
            matrix.setScale(0.85f, 1.0f, 1.15f, 1.0f);
        } else if ("bright".equals(key)) {
            // Adds 40 to each colour channel, so values of 215 and above reach 255.
            matrix.set(new float[]{
                    1, 0, 0, 0, 40,
                    0, 1, 0, 0, 40,
                    0, 0, 1, 0, 40,
                    0, 0, 0, 1, 0});
        } else if ("contrast".equals(key)) {
            // Stretches the values away from mid-grey 128: scale 1.4, offset 128 * (1 - 1.4).
            float scale = 1.4f;
            // Example: the offset is -51.2, so 200 becomes 228.8, 50 becomes 18.8 and 128 stays
            // 128.
            float offset = 128.0f * (1.0f - scale);
            matrix.set(new float[]{
                    scale, 0, 0, 0, offset,
                    0, scale, 0, 0, offset,
                    0, 0, scale, 0, offset,
                    0, 0, 0, 1, 0});
        } else if ("vintage".equals(key)) {
            // Faded colours with a yellow cast and lifted blacks.
            matrix.setSaturation(0.5f);
            ColorMatrix tint = new ColorMatrix(new float[]{
                    0.9f, 0, 0, 0, 30,
                    0, 0.85f, 0, 0, 20,
                    0, 0, 0.7f, 0, 10,
                    0, 0, 0, 1, 0});
            // postConcat applies the tint after the half desaturation; a mid grey of 100 becomes
            // 120, 105 and 80.
            matrix.postConcat(tint);
        }
        // A new bitmap the size of src, which the caller owns.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Bitmap filtering smooths the draw; at 1:1 and with no offset, the pixels map one to one.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, 0.0f, 0.0f, paint);
        return result;
    }
}
