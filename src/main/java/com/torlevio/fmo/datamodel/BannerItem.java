package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A top banner of the app configuration: an image file name and where it links to.
 */
public class BannerItem {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Image")
    private String image;
    @Expose
    @SerializedName("Link")
    private String link;
}
