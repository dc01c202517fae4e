/*
 * Makes the cropper's result Parcelable so it can travel as an Intent extra. The URI, the error
 * and the sample size go through the parcel in that order.
 */
package app.blender.pic.core.crop;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvavo.sax.pic.cropper.CropImageView;

/**
 * The crop outcome that CropImageActivity returns under "CROP_IMAGE_EXTRA_RESULT".
 */
public class CropResult extends CropImageView.CropResult implements Parcelable {

    public CropResult(Uri uri, Exception error, int sampleSize) {
        super(uri, error, sampleSize);
    }

    public CropResult(Parcel in) {
        // Reads in the order writeToParcel writes; the error travels by Java serialization, which
        // every Throwable supports.
        super((Uri) in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeSerializable(error);
        dest.writeInt(sampleSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
