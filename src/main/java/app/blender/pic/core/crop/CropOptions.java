/*
 * Carries the crop screen's settings as one object that can travel in an Intent or in saved state.
 * The caller sets the public fields and setDefaults fills the output fields still unset.
 * writeToParcel and the Parcel constructor copy every field through a parcel in one fixed order.
 */
package app.blender.pic.core.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvavo.sax.pic.cropper.CropImageView;

/**
 * How the crop screen crops: a fixed or free aspect ratio, the start crop window and rotation, and
 * the output (size, resize mode, format, quality, target URI, flips). Negative or null means "none"
 * until setDefaults fills the output options in.
 */
public class CropOptions implements Parcelable {
    public boolean fixAspectRatio;
    /**
     * -1 marks an unset ratio side; setDefaults turns anything not above 0 into 1.
     */
    public int aspectRatioX = -1;
    public int aspectRatioY = -1;
    /** The crop window to start with, in image pixels; null lets the screen choose. */
    public Rect initialCropRect;
    /** The rotation to start with, in degrees; negative keeps the image's EXIF rotation. */
    public int initialRotation = -1;
    /**
     * 0, the default, means no requested size; CropUtils.resizeOutput returns the bitmap unchanged
     * for a size not above 0.
     */
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions;
    public Bitmap.CompressFormat outputCompressFormat;
    /**
     * -1 until setDefaults, which sets it to 90.
     */
    public int outputCompressQuality = -1;
    /** Where the cropped image is written; null lets the screen pick a cache file. */
    public Uri outputUri;
    public boolean flipHorizontally;
    public boolean flipVertically;

    public CropOptions() {
    }

    /**
     * Fills every output option that is still unset with its default: a 1:1 ratio when the ratio
     * is fixed, no resizing, JPEG at quality 90. Calling it again changes nothing.
     */
    public void setDefaults() {
        // Both sides become 1 whenever unset, whether or not fixAspectRatio is true.
        if (aspectRatioX <= 0) {
            aspectRatioX = 1;
        }
        if (aspectRatioY <= 0) {
            aspectRatioY = 1;
        }
        if (outputRequestSizeOptions == null) {
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
        }
        if (outputCompressFormat == null) {
            outputCompressFormat = Bitmap.CompressFormat.JPEG;
        }
        if (outputCompressQuality < 0) {
            outputCompressQuality = 90;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; a change in either must be made in both, or
     * every later field is read from the wrong place.
     */
    public CropOptions(Parcel in) {
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        initialCropRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        String sizeOptions = in.readString();
        // A null string stands for an unset option; valueOf throws IllegalArgumentException for a
        // name the enum does not have.
        outputRequestSizeOptions = sizeOptions == null ? null : CropImageView.RequestSizeOptions.valueOf(sizeOptions);
        String format = in.readString();
        outputCompressFormat = format == null ? null : Bitmap.CompressFormat.valueOf(format);
        outputCompressQuality = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        flipHorizontally = in.readByte() != 0;
        flipVertically = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeParcelable(initialCropRect, flags);
        dest.writeInt(initialRotation);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        // Enums travel as their names, and as null when unset.
        dest.writeString(outputRequestSizeOptions == null ? null : outputRequestSizeOptions.name());
        dest.writeString(outputCompressFormat == null ? null : outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeParcelable(outputUri, flags);
        dest.writeByte((byte) (flipHorizontally ? 1 : 0));
        dest.writeByte((byte) (flipVertically ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework looks this field up by the name CREATOR when it unparcels the object.
     */
    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            return new CropOptions(in);
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };
}
