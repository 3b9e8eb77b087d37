/*
 * Keeps one MediaPlayer in a static field so that the player service and the screens share the
 * same instance.
 */
package com.torlevio.fmo.allactivities;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that SongService plays on and the screens pause. SongService sets the
 * field to null when it is destroyed.
 */
public class MediaPlayerHolder {

    public static MediaPlayer mediaPlayer;

    /**
     * The shared player, created when none is held.
     */
    public static MediaPlayer getMediaPlayer() {
        // Once the field has been cleared, the next call creates a fresh player, so callers always
        // get a non-null instance.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
