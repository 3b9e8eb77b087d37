/*
 * Gson model of one PDF row: id, title, description, thumbnail file and source name.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category data row shown in the PDF list; same JSON keys as NewsItem. The no-arg constructor
 * also makes the header placeholder at index 0.
 */
public class ListingItem {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("ShortDesc")
    private String description;
    /**
     * The thumbnail is the file name under the JSON Image key.
     */
    @Expose
    @SerializedName("Image")
    private String thumbnail;
    @Expose
    @SerializedName("SourceName")
    private String sourceName;

    /**
     * Every field stays null or 0, which is how the header placeholder row is built.
     */
    public ListingItem() {

    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSourceName() {
        return sourceName;
    }
}
