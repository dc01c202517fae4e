/*
 * Clears the app's own cache and Glide's memory cache, then requests a collection.
 */
package com.velvavo.sax.pic.activity;

import com.bumptech.glide.Glide;

/**
 * Frees what the app keeps in memory when a screen is left: the picked images and the gallery
 * index, Glide's memory cache, then asks the VM to collect.
 */
public class MemoryHelper {

    /**
     * Must run on the main thread, as Glide's memory cache may only be cleared there.
     */
    public static void freeMemory() {
        MyApplication app = MyApplication.instance;
        // Without an application instance only the collection request runs.
        if (app != null) {
            app.clearCache();
            Glide.get(app).clearMemory();
        }
        // This is only a request; the VM may ignore it.
        System.gc();
    }
}
