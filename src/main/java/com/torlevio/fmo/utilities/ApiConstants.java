/*
 * Process-wide static settings that the video, audio and player screens read when they build
 * request URLs and pick a player. All fields start as empty strings and false, and keep those
 * values until fill runs in the current process. They reset whenever the process restarts.
 */
package com.torlevio.fmo.utilities;

import com.torlevio.fmo.datamodel.AppsPackage;

/**
 * Video and audio source settings, filled from the backend's AppsPackage: by ActivityMain at start,
 * and by GernalAppClass from the copy ActivityMain saved when a process starts elsewhere.
 */
public class ApiConstants {

    /**
     * Dailymotion-style templates: {playlistId} or {query}, {page}, {maxResults}.
     */
    public static String playlistUrl = "";
    public static String searchUrl = "";
    /**
     * YouTube-style templates: {playlistId} or {query}, {Key}, {maxResults}; they already contain "?".
     */
    public static String playlistUrlTemplate = "";
    public static String searchUrlTemplate = "";
    /**
     * The YouTube API key.
     */
    public static String apiKey = "";
    /**
     * Thumbnail base, the string youtube_thumb_url (set by GernalAppClass); callers append videoId + "/mqdefault.jpg".
     */
    public static String thumbBaseUrl = "";
    /**
     * true: YouTubeFullPagePlayerActivity; false: YouTubePlayerWebviewActivity.
     */
    public static boolean useFullPagePlayer;
    /**
     * Embed page URL with {VideoID}.
     */
    public static String webviewUrlTemplate = "";
    /**
     * SoundCloud-style templates: {query} and {playlistId}.
     */
    public static String soundCloudSearchUrl = "";
    public static String soundCloudPlaylistUrl = "";

    /**
     * Overwrites every field except thumbBaseUrl with the package's values, so the latest call
     * wins; thumbBaseUrl is left as it was. useFullPagePlayer is taken from isPlayerActive.
     */
    public static void fill(AppsPackage appsPackage) {
        playlistUrl = appsPackage.getDailyMotionPlayListUrl();
        searchUrl = appsPackage.getDailyMotionSearchUrl();
        playlistUrlTemplate = appsPackage.getYoutubePlayListUrl();
        searchUrlTemplate = appsPackage.getYoutubeSearchUrl();
        apiKey = appsPackage.getYoutubeApiKey();
        webviewUrlTemplate = appsPackage.getEmbededUrl();
        useFullPagePlayer = appsPackage.isPlayerActive();
        soundCloudSearchUrl = appsPackage.getSoundCloudSearchUrl();
        soundCloudPlaylistUrl = appsPackage.getSoundCloudPlayListUrl();
    }
}
