/*
 * Resolves an image string to a file path, decodes the file subsampled, scales it to fit within
 * most of the screen at its own aspect ratio, and turns the result by its EXIF orientation. The
 * held activity supplies both the content resolver and the screen size, so it must be set before
 * each call.
 */
package app.media;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class BitmapLoader {

    public Activity activity;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    public Bitmap loadScaledBitmap(String s) {


        Uri LocalPathUri = Uri.parse(s);
        // A content URI is looked up in the media store for its file path; when the query returns
        // no cursor, the URI's own path is used instead.
        Cursor cursor = activity.getContentResolver().query(LocalPathUri, null,
                null, null, null);

        String path;

        if (cursor == null) {
            path = LocalPathUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }


        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the stored size is read here; no pixels are decoded and bm is null.
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        int outheight = options.outHeight;
        int outwidth = options.outWidth;
        int width;
        int height;

        // get screen width by h/w
        int reqHeight = activity.getWindowManager().getDefaultDisplay().getHeight()
                - activity.getWindowManager().getDefaultDisplay().getHeight() / 20;
        int reqWidth = activity.getWindowManager().getDefaultDisplay().getWidth()
                - activity.getWindowManager().getDefaultDisplay().getWidth() / 10;

        float imagescale = (float) outwidth / (float) outheight;
        float req_imagescale = (float) reqWidth / (float) reqHeight;
        // An image narrower than the box fills its height, a wider one fills its width. E.g. a
        // 4000x3000 photo (ratio 1.33 against 0.53) gets width 972 and height 972/4000*3000 = 729.
        if (imagescale < req_imagescale) {
            width = (int) ((reqHeight / (float) outheight) * outwidth);
            height = (int) reqHeight;
        } else if (imagescale > req_imagescale) {
            width = reqWidth;
            height = (int) ((reqWidth / (float) outwidth) * outheight);
        } else {
            width = reqWidth;
            height = reqHeight;
        }

        // Calculate inSampleSize
        int inSampleSize = 1;

        int heightold = options.outHeight;
        int widthold = options.outWidth;
        if (heightold > height || widthold > width) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round(heightold / height);
            final int widthRatio = Math.round(widthold / width);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Calculate inSampleSize

        while (heightold * widthold / (inSampleSize * inSampleSize) > width
                * height * 2) {
            inSampleSize++;
        }

        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {

            bm = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        // set bitmap
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // calculate the scale
        float scaleWidth = (float) width / options.outWidth;
        float scaleHeight = (float) height / options.outHeight;
        float pivotPointX = width / 2.0F;
        float pivotPointY = height / 2.0F;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.setScale(scaleWidth, scaleHeight, pivotPointX, pivotPointY);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        // The image is drawn centred on the same pivot that the matrix scales around, so the
        // scaled image fills the target bitmap with no offset.
        canvas.drawBitmap(
                bm,
                pivotPointX - bm.getWidth() / 2,
                pivotPointY - bm.getHeight() / 2,
                new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            ExifInterface exif;
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix1 = new Matrix();
            // Only these three tags turn the bitmap; other values, mirrored ones included, keep
            // matrix1 the identity. A 90 or 270 turn swaps the returned width and height.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix1.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix1.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix1.postRotate(270);
            }
           bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix1, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
