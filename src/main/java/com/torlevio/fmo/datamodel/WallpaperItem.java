/*
 * Pairs a wallpaper file name, fixed at construction, with its decoded Bitmap. getBitmap returns
 * null until setBitmap is called, which tells a loaded item from a pending one.
 */
package com.torlevio.fmo.datamodel;

import android.graphics.Bitmap;

/**
 * A wallpaper file of the current category; the bitmap is set once the image has loaded.
 */
public class WallpaperItem {

    private String fileName;
    private Bitmap bitmap;

    public WallpaperItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
