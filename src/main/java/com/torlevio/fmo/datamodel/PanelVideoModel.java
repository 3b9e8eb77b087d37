/*
 * Holds an image name and video id from the JSON keys Image and VideoID; getImageName returns the
 * Image value and getVideoId the VideoID value.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanelVideoModel {

    @Expose
    @SerializedName("Image")
    private String ImageName;
    @Expose
    @SerializedName("VideoID")
    private String VideoID;

    public String getImageName()
    {
        return ImageName;
    }
    public String getVideoId()
    {
        return VideoID;
    }

}
