/*
 * Shared only through static fields, so every value lasts for the process and resets when it
 * restarts. currentSongIndex indexes into songsList, and PlaybackController wraps it within 0 to
 * size minus 1 whenever the list is non-empty.
 */
package com.torlevio.fmo.utilities;

import android.os.Handler;

import com.torlevio.fmo.datamodel.NewsItem;

import java.util.ArrayList;

/**
 * Audio playback state shared by the screens, SongService and NotificationBroadcast. SongService
 * installs the two handlers.
 */
public class AppState {

    public static ArrayList<NewsItem> songsList = new ArrayList<>();
    public static int currentSongIndex;
    public static boolean songPaused;
    public static boolean playNextOnCompletion = true;
    public static boolean skipDetailScreenUpdates;
    public static Handler songChangeHandler;
    public static Handler playPauseHandler;
}
