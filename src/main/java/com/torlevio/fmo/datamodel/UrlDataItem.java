/*
 * Gson model of one track entry, read from the keys title, stream_url and artwork_url. Each field
 * needs @Expose because ServiceLocator's Gson skips unannotated fields when reading, and a missing
 * key leaves its getter returning null.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An audio track of a SoundCloud-style list; the URLs are absolute.
 */
public class UrlDataItem {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("stream_url")
    private String streamUrl;
    @Expose
    @SerializedName("artwork_url")
    private String artworkUrl;

    public String getTitle() {
        return title;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }
}
