package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pop-up promotion answered by the app test call.
 */
public class PopupAd {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Image")
    private String image;
    @Expose
    @SerializedName("Link")
    private String link;
}
