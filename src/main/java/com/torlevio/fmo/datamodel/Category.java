/*
 * Gson model of one category as the server sends it, mapping each capitalized JSON key to a field
 * exposed through getters and a few setters. It is Serializable and also travels between screens
 * as a JSON string, which the listing screens read back with a plain Gson. Some getters use names
 * other than their fields: getTitle returns name and getOpacityThumbnail returns opacityImage.
 */
package com.torlevio.fmo.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category as the server sends it; the keys match the FavrotiesCategory columns. type holds a
 * config.CategoryType value. packageName takes AppsPackage's "PackageID" key, for APP tiles; selected
 * is a local field with no JSON key. Only plain fields, so a plain Gson can pass it between screens.
 */
public class Category implements Serializable {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Keyword")
    private String searchQuery;
    @Expose
    @SerializedName("CategoryType")
    private int type;
    @Expose
    @SerializedName("PlayListCode")
    private String playlistId;
    /**
     * When true, SoundCloudAudioListingActivity loads the category by playlistId; when false, it
     * searches with searchQuery.
     */
    @Expose
    @SerializedName("IsPlayList")
    private boolean playlist;
    @Expose
    @SerializedName("SortOrder")
    private int sortOrder;
    @Expose
    @SerializedName("Images")
    private String image;
    @Expose
    @SerializedName("Link")
    private String link;
    @Expose
    @SerializedName("IsActive")
    private boolean status;
    @Expose
    @SerializedName("OpacityImage")
    private String opacityImage;
    @Expose
    @SerializedName("DataLimit")
    private int maxResults;
    /**
     * Paired with maxResults; getMaxResults returns the stored number whether or not this flag is
     * set.
     */
    @Expose
    @SerializedName("DataLimitActive")
    private boolean hasMaxResults;
    @Expose
    @SerializedName("YoutubeApi")
    private boolean alternateSource;
    @Expose
    @SerializedName("ShortDesc")
    private String description;

    @Expose
    @SerializedName("PackageID")
    private String packageName;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOpacityThumbnail() {
        return opacityImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isAlternateSource() {
        return alternateSource;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasMaxResults() {
        return hasMaxResults;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public boolean isPlaylist() {
        return playlist;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
