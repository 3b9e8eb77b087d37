/*
 * Gson model of a playlist answer: the @Expose list under "tracks" is the only field read, so
 * every other key in the JSON is dropped.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A SoundCloud-style playlist; tracks is null when the key is absent.
 */
public class UrlListResponse {

    @Expose
    @SerializedName("tracks")
    private ArrayList<UrlDataItem> tracks;

    public ArrayList<UrlDataItem> getTracks() {
        return tracks;
    }
}
