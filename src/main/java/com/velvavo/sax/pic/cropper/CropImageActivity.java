package com.velvavo.sax.pic.cropper;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.blender.pic.core.crop.CropOptions;
import app.blender.pic.core.crop.CropResult;

/**
 * The crop screen. It gets the image URI and the CropOptions inside the bundle extra and returns a
 * CropResult: RESULT_OK with the cropped image's URI, or 204 with the error. Members only so far:
 * setting up the screen and starting the crop are still to be written.
 */
public class CropImageActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    public static final String CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE";
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public CropOptions cropOptions;
    public CropImageView cropImageView;

    /** Returns the crop's outcome to the caller and closes the screen. */
    public void deliverResult(Uri uri, Exception error, int sampleSize) {
        int resultCode = error == null ? RESULT_OK : CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra(CROP_IMAGE_EXTRA_RESULT, new CropResult(uri, error, sampleSize));
        setResult(resultCode, intent);
        finish();
    }
}
