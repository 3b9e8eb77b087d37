package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A wallpaper category of the app configuration; SourceName is its folder of wallpaper files.
 */
public class WallpaperCategory {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("SourceName")
    private String sourceName;
}
