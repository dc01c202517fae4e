/*
 * A bare holder for one file path, with no behaviour of its own.
 */
package app.media;

/**
 * One saved image shown by ImagePreviewActivity: the path of its file.
 */
public class SavedImage {
    public String imagePath;
}
