/*
 * Plain holder filled through setters, one per fetched page. The list given to setVideos is kept
 * as the same object, so later changes to that list show through getVideos.
 */
package com.torlevio.fmo.datamodel;

import java.util.ArrayList;

/**
 * One page of videos with what is needed to ask for the next one: nextPageToken for YouTube-style
 * lists, limit for Dailymotion-style ones.
 */
public class VideoPage {

    private String nextPageToken;
    private String totalResults;
    private String limit;
    private ArrayList<VideoItem> videos;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setTotalResults(String totalResults) {
        this.totalResults = totalResults;
    }

    public String getLimit() {
        return limit;
    }

    /**
     * Stored and returned as text; it is not parsed here.
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
