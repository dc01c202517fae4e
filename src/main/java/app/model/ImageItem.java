/*
 * A plain holder; the picker grid loads each thumbnail from its path.
 */
package app.model;

/**
 * One picked or indexed gallery image: its file path and the album (bucket) it belongs to.
 */
public class ImageItem {
    public String path;
    public String bucketName;
    public int count;
}
