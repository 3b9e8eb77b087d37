/*
 * Plain holder, not a Gson model: every field is set through a setter. Some setter names differ
 * from their getters: setViewType fills getType and setThumbnailUrl fills getImageUrl. Values stay
 * null, 0 or false until they are set.
 */
package com.torlevio.fmo.datamodel;

/**
 * A video row built by hand from a YouTube-style or Dailymotion-style answer. type is 101 for
 * YouTube rows, whose thumbnail comes from the video id; other rows use imageUrl.
 */
public class VideoItem {

    private String title;
    private String description;
    private String videoId;
    private int type;
    private String imageUrl;
    private boolean playable;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getType() {
        return type;
    }

    /**
     * Sets what getType returns. A row that is never set keeps type 0, which is not the YouTube
     * value 101.
     */
    public void setViewType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Stores the URL that getImageUrl returns. YouTube rows build their thumbnail from
     * ApiConstants.thumbBaseUrl + videoId + "/mqdefault.jpg" instead.
     */
    public void setThumbnailUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
