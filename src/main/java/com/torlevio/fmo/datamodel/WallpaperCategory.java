package com.torlevio.fmo.datamodel;

/**
 * A wallpaper category of the app configuration; the app reads none of its fields.
 */
public class WallpaperCategory {
}
