/*
 * Static methods that change AppState.currentSongIndex and post messages to the handlers in
 * AppState; the service that owns those handlers does the actual playback. Each send is
 * fire-and-forget, so the caller never learns whether the service acted.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;
import android.os.Handler;

import com.torlevio.fmo.R;

/**
 * Sends play, pause and song changes to SongService through the handlers it installs in AppState.
 * Nothing is sent while the service has not installed them.
 */
public class PlaybackController {

    public static void play(Context context) {
        sendPlayPause(context.getString(R.string.play));
    }

    public static void pause(Context context) {
        sendPlayPause(context.getString(R.string.pause));
    }

    /**
     * Pauses playback, like pause.
     */
    public static void stopPlayback(Context context) {
        pause(context);
    }

    /**
     * Moves to the next song, from the last back to the first.
     */
    public static void next(Context context) {
        int size = AppState.songsList.size();
        // An empty list leaves both the index and the service untouched.
        if (size == 0) {
            return;
        }
        // Example with 3 songs: index 2 becomes (2 + 1) % 3 = 0.
        AppState.currentSongIndex = (AppState.currentSongIndex + 1) % size;
        sendSongChange();
    }

    /**
     * Moves to the previous song, from the first to the last.
     */
    public static void previous(Context context) {
        int size = AppState.songsList.size();
        if (size == 0) {
            return;
        }
        // Adding size first keeps the left side non-negative, because Java's % keeps the sign of
        // the dividend. For example, index 0 of 3 becomes (0 + 3 - 1) % 3 = 2.
        AppState.currentSongIndex = (AppState.currentSongIndex + size - 1) % size;
        sendSongChange();
    }

    private static void sendPlayPause(String tag) {
        Handler handler = AppState.playPauseHandler;
        if (handler != null) {
            // what is 0 for both play and pause, so the handler can tell them apart only by the
            // string in obj.
            handler.sendMessage(handler.obtainMessage(0, tag));
        }
    }

    private static void sendSongChange() {
        Handler handler = AppState.songChangeHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
