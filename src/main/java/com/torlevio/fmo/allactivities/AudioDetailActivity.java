/*
 * Keeps the now-playing views in static fields so SongService can redraw them through static
 * methods without holding this activity. onCreate seeds AppState from the intent when needed,
 * binds the views, wires the buttons to PlaybackController and draws the current state once. All
 * drawing reads the shared AppState fields songsList, currentSongIndex and songPaused. onDestroy
 * clears the statics, so the static methods do nothing while no screen is open.
 */
package com.torlevio.fmo.allactivities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.AppState;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.FontUtils;
import com.torlevio.fmo.utilities.PlaybackController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.AppConstants;

import java.util.ArrayList;

/**
 * The now-playing screen: title and art of AppState.songsList at AppState.currentSongIndex, with
 * previous, play/pause and next through PlaybackController. SongService keeps it current through
 * the static hooks below.
 */
public class AudioDetailActivity extends AppCompatActivity {

    /**
     * True between onResume and onPause. NotificationBroadcast then only collapses the shade
     * instead of opening this screen again.
     */
    public static boolean isActive = false;

    /**
     * Shared with AudioListingActivity's rows: the default art stands in while loading, for a
     * song without art and when the art fails to load.
     */
    static DisplayImageOptions artOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_album_art)
            .showImageForEmptyUri(R.mipmap.default_album_art)
            .showImageOnFail(R.mipmap.default_album_art)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // Set in onCreate and cleared in onDestroy. SongService calls the static hooks whether or not
    // this screen is open, so each hook returns quietly while these are null.
    private static TextView songTitleText;
    private static ImageView albumArtView;
    private static ImageView playPauseButton;
    /**
     * The methods null-check only one of these views, which works because all four are set and
     * cleared together.
     */
    private static ProgressBar songLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Uses the same saved theme as the home screen; with nothing saved, the bar keeps its
        // default colour.
        ThemeConfig themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getString(R.string.app_name));
        CommonUtils.setStatusBarBlack(this);

        // Senders pass the list and index they put in AppState ("songsList", "position"; "tag" 1
        // from a listing, 2 from the notification). They are only needed when AppState has no
        // list.
        ArrayList<NewsItem> sentSongs = getIntent().getParcelableArrayListExtra("songsList");
        // The intent's list is used only when AppState has none, so a playlist already in AppState
        // is never replaced; a missing "position" gives index 0.
        if (AppState.songsList.isEmpty() && sentSongs != null) {
            AppState.songsList = sentSongs;
            AppState.currentSongIndex = getIntent().getIntExtra("position", 0);
        }

        songTitleText = (TextView) findViewById(R.id.audio_detail_title);
        songTitleText.setTypeface(FontUtils.getTitleTypeface(this));
        albumArtView = (ImageView) findViewById(R.id.audio_detail_art);
        playPauseButton = (ImageView) findViewById(R.id.audio_detail_play_pause);
        songLoader = (ProgressBar) findViewById(R.id.audio_detail_loader);

        // The choice follows AppState.songPaused at tap time; the icon is changed by the static
        // methods, not here.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.songPaused) {
                    PlaybackController.play(AudioDetailActivity.this);
                } else {
                    PlaybackController.pause(AudioDetailActivity.this);
                }
            }
        });
        findViewById(R.id.audio_detail_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackController.previous(AudioDetailActivity.this);
            }
        });
        findViewById(R.id.audio_detail_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackController.next(AudioDetailActivity.this);
            }
        });

        // A song that should play but does not play yet is still being prepared.
        MediaPlayer player = MediaPlayerHolder.mediaPlayer;
        // A null player means nothing has started yet, so no loader is shown.
        if (player != null && !AppState.songPaused && !player.isPlaying()) {
            onSongLoading();
        }
        updateSongDetails();
        updateSongControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only while the screen is in the foreground.
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may have taken the views over already; only this screen's own views are
        // released.
        if (songTitleText == findViewById(R.id.audio_detail_title)) {
            songTitleText = null;
            albumArtView = null;
            playPauseButton = null;
            songLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen, returning to whatever lies below it in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The art of a viewed song is an absolute URL; any other song names a file under
     * categoryDataImagePath on the app's server.
     */
    static String getArtUrl(Context context, NewsItem song) {
        if (song.isViewed()) {
            return song.getImage();
        }
        // Plain concatenation with no separator added, so categoryDataImagePath must end where the
        // file name begins.
        return context.getString(R.string.main_url) + AppConstants.categoryDataImagePath + song.getImage();
    }

    /**
     * SongService calls this when a song starts loading.
     */
    public static void onSongLoading() {
        if (songLoader == null) {
            return;
        }
        songLoader.setVisibility(View.VISIBLE);
    }

    /**
     * SongService calls this when the song is ready, just before it starts the player and clears
     * AppState.songPaused, so the button shows pause here.
     */
    public static void onSongPrepared() {
        if (songLoader == null) {
            return;
        }
        songLoader.setVisibility(View.GONE);
        // Drawn directly here because songPaused is still set when this runs, and
        // updatePlayPauseButton would show play.
        playPauseButton.setImageResource(R.mipmap.ic_pause);
    }

    /**
     * Shows the title and art of the current song; an index outside the list shows nothing new.
     */
    public static void updateSongDetails() {
        // The index can be -1 or past the end after the list is replaced; then title and art stay
        // as they were.
        if (songTitleText == null || AppState.currentSongIndex < 0 || AppState.currentSongIndex >= AppState.songsList.size()) {
            return;
        }
        NewsItem song = AppState.songsList.get(AppState.currentSongIndex);
        songTitleText.setText(song.getTitle());
        // The context comes from the view because the method is static; artOptions supplies the
        // default art while loading and on failure.
        ImageLoader.getInstance().displayImage(getArtUrl(albumArtView.getContext(), song), albumArtView, artOptions);
    }

    /**
     * SongService calls this after a song change. Previous and next always apply (the index
     * wraps), so play/pause is the only control whose state changes.
     */
    public static void updateSongControls() {
        updatePlayPauseButton();
    }

    /**
     * The button offers play while AppState.songPaused is set and pause otherwise.
     */
    public static void updatePlayPauseButton() {
        if (playPauseButton == null) {
            return;
        }
        // Runs on every call, so a pause or play from the notification is reflected as soon as
        // SongService calls in.
        playPauseButton.setImageResource(AppState.songPaused ? R.mipmap.ic_play : R.mipmap.ic_pause);
    }
}
