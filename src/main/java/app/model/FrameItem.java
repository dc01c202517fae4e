/*
 * A mutable holder with no logic; AppUtils.parseFrameItems fills the zip fields and copies the zip
 * name into id and the zip folder into folder.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame from the content server or the bundled zips. The Photo Blender strip fills the first
 * group of fields; the editor's frame lists use the others, and a "Get More" item holds the
 * zip parts to download in subItems.
 */
public class FrameItem {
    public String imgName;
    public String thumbnail;
    public String imgFullUrl;
    public String localPath;
    public boolean downloaded;

    /** An image path, or one of the markers "set_default", "DownloadImages", "MORE_ITEMS", "NO_INTERNET". */
    public String key;
    public int count;
    public boolean isDownloaded;
    /**
     * Each item starts with its own empty list, so callers can add parts without a null check.
     */
    public List<FrameItem> subItems = new ArrayList<>();
    public String zipFolder;
    public String zipName;
    public String unzipFolder;
    public String folderName;

    public String id;
    public String url;
    public String folder;
    public long size;
}
