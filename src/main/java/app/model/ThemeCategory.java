/*
 * A serializable holder filled by AppUtils.parseCategories, which gives every category of one type
 * the same two folders.
 */
package app.model;

import java.io.Serializable;

/**
 * A frame category: its name and id on the content server, the folder holding its zips and the
 * folder they are unzipped into.
 */
public class ThemeCategory implements Serializable {
    public String name;
    public String id;
    public String zipFolder;
    public String unzipFolder;
}
