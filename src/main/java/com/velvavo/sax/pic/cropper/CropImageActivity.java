/*
 * Starts from the bundle extra, copies the crop settings from CropOptions onto the CropImageView,
 * and starts the image load. The Done tap picks an output URI and asks the view to crop and save
 * in the background. deliverResult packs a CropResult into the result intent and finishes. In the
 * code shown it is called only when no output file can be created.
 */
package com.velvavo.sax.pic.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavo.sax.pic.R;

import java.io.File;
import java.io.IOException;

import app.blender.pic.core.crop.CropOptions;
import app.blender.pic.core.crop.CropResult;

/**
 * The crop screen. It gets the image URI and the CropOptions inside the bundle extra, shows the
 * image in a CropImageView with a crop window (free, or at the options' aspect ratio), and on Done
 * returns a CropResult: RESULT_OK with the cropped image's URI, or 204 with the error. Back leaves
 * with RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, View.OnClickListener {
    public static final String CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE";
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    /**
     * The result code for a failed crop, used instead of RESULT_OK whenever an error is passed to
     * deliverResult.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public CropOptions cropOptions;
    public CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.btnCropDone).setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra(CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle.getParcelable(CROP_IMAGE_EXTRA_SOURCE);
        cropOptions = bundle.getParcelable(CROP_IMAGE_EXTRA_OPTIONS);
        // The settings are copied before the load starts, so the crop window laid out when the
        // image arrives already uses the fixed ratio.
        cropImageView.fixAspectRatio = cropOptions.fixAspectRatio;
        cropImageView.aspectRatioX = cropOptions.aspectRatioX;
        cropImageView.aspectRatioY = cropOptions.aspectRatioY;
        cropImageView.flipHorizontally = cropOptions.flipHorizontally;
        cropImageView.flipVertically = cropOptions.flipVertically;
        // The screen registers itself as both listeners on the view.
        cropImageView.loadListener = this;
        cropImageView.cropListener = this;
        cropImageView.setImageUriAsync(source);
    }

    /** Done: crops the window and writes it to the output URI. */
    @Override
    public void onClick(View v) {
        Uri outputUri;
        try {
            outputUri = getOutputUri();
        } catch (IOException e) {
            // If the temporary file cannot be created, the screen closes at once with the error
            // code, and no crop runs.
            deliverResult(null, e, 1);
            return;
        }
        // If the image has not loaded yet, the view returns without starting a task, so the tap
        // does nothing.
        cropImageView.saveCroppedImageAsync(outputUri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality, cropOptions.outputRequestWidth, cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions);
    }

    /** The options' output URI, else a new file in the cache folder named for the format. */
    public Uri getOutputUri() throws IOException {
        // Uri.EMPTY is treated the same as no output URI.
        if (cropOptions.outputUri != null && !cropOptions.outputUri.equals(Uri.EMPTY)) {
            return cropOptions.outputUri;
        }
        // Any format other than JPEG or PNG gets the .webp extension.
        String ext = cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        // createTempFile adds a unique part between prefix and suffix, so repeated crops never
        // overwrite each other.
        return Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
    }

    /** Returns the crop's outcome to the caller and closes the screen. */
    public void deliverResult(Uri uri, Exception error, int sampleSize) {
        int resultCode = error == null ? RESULT_OK : CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
        Intent intent = new Intent();
        // The incoming extras, with the source and options bundle, are copied into the result so
        // the caller gets them back with the outcome.
        intent.putExtras(getIntent());
        intent.putExtra(CROP_IMAGE_EXTRA_RESULT, new CropResult(uri, error, sampleSize));
        setResult(resultCode, intent);
        finish();
    }
}
