/*
 * Holds one news entry read from JSON (id, title, short text, detail and image) plus a local sort
 * index, and is Serializable so Java serialization can write it.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class News implements Serializable {

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("ShortDesc")
    private String shortDesc;

    @Expose
    @SerializedName("Detail")
    private String detail;
    @Expose
    @SerializedName("Image")
    private String image;

    private int sortIndex;

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }
}
