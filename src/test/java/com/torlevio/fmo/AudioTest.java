/*
 * Tests audio playback from end to end. A listing screen loads its songs from the backend, and
 * tapping a row records the song in the static AppState. That tap starts SongService, which the
 * test then builds and starts by hand. The assertions then follow AppState,
 * MediaPlayerHolder.mediaPlayer and the foreground notification's title. They do so as the
 * now-playing screen, media-button broadcasts and notification actions move between songs.
 * ShadowMediaPlayer is given the tone file's media info, so players prepare and play with no real
 * audio. Because that playback state is static, setUp resets it before each test.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlevio.fmo.allactivities.AudioDetailActivity;
import com.torlevio.fmo.allactivities.AudioListingActivity;
import com.torlevio.fmo.allactivities.MediaPlayerHolder;
import com.torlevio.fmo.allactivities.SoundCloudAudioListingActivity;
import com.torlevio.fmo.backgroundservices.SongService;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.utilities.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** Audio: the listings (108 backend, 109/110 SoundCloud-style), SongService, the now-playing screen and NotificationBroadcast. */
public class AudioTest extends AppTest {
    private Context app;
    private String tone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every song of the stand-in is this file, by name (108) or as an absolute stream URL (109, 110).
        tone = app.getString(R.string.main_url) + "SourceFiles/MP3/tone.wav";
        // ShadowMediaPlayer needs media info for each data source it is handed. MediaInfo(1000, 0)
        // means a 1000 ms duration and no preparation delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The playback state is static and outlives a test.
        AppState.songsList = new ArrayList<>();
        AppState.currentSongIndex = 0;
        AppState.songPaused = false;
        AppState.songChangeHandler = null;
        AppState.playPauseHandler = null;
        AudioDetailActivity.isActive = false;
        MediaPlayerHolder.mediaPlayer = null;
        // Starting the home screen first lets the settings saved during the app's start exist
        // before any listing opens.
        home();
    }

    /** SongService's album art arrives later; stopping the loader turns a late answer into a cancel, not a call into the next test. */
    @After
    public void tearDown() {
        ImageLoader.getInstance().stop();
    }

    @Test
    public void backendSongPlaysAndNowPlayingControlsIt() {
        // listing waits for the last song's title, which shows that every row of the category is
        // loaded.
        AudioListingActivity listing = listing(AudioListingActivity.class, 108, "Evening Tone");
        assertTrue(texts(listing).contains("Morning Tone"));
        SongService service = tap(listing, 0);
        // The tap copies the whole listing into AppState.songsList (two songs for category 108)
        // and selects index 0.
        assertEquals(2, AppState.songsList.size());
        assertEquals(0, AppState.currentSongIndex);
        assertEquals(DataSource.toDataSource(tone), shadowOf(MediaPlayerHolder.mediaPlayer).getDataSource());
        // The player reports playing only because tap idled the looper after starting the service,
        // which let the service prepare and start it.
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
        assertEquals("Morning Tone", title(service));

        // The same tap also opened the now-playing screen. Its position is the tapped index, and
        // its tag is 1 here, while the notification's open action below sends 2.
        Intent detail = shadowOf(listing).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("position", -1));
        assertEquals(1, detail.getIntExtra("tag", -1));
        // The screen is built with the exact intent the listing sent, so it reads the same extras
        // the app passed.
        ActivityController<AudioDetailActivity> screen = Robolectric.buildActivity(AudioDetailActivity.class, detail).setup();
        AudioDetailActivity now = screen.get();
        assertTrue(texts(now).contains("Morning Tone"));

        // idle() after each click runs whatever the click posted to the main looper before the
        // shared state is read.
        now.findViewById(R.id.audio_detail_play_pause).performClick();
        idle();
        assertTrue(AppState.songPaused);
        assertFalse(MediaPlayerHolder.mediaPlayer.isPlaying());
        now.findViewById(R.id.audio_detail_play_pause).performClick();
        idle();
        assertFalse(AppState.songPaused);
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());

        // Next moves currentSongIndex from 0 to 1. The screen text, the notification title and the
        // player all follow, and the source stays the tone file because every song uses it.
        now.findViewById(R.id.audio_detail_next).performClick();
        idle();
        assertEquals(1, AppState.currentSongIndex);
        assertTrue(texts(now).contains("Evening Tone"));
        assertEquals("Evening Tone", title(service));
        assertEquals(DataSource.toDataSource(tone), shadowOf(MediaPlayerHolder.mediaPlayer).getDataSource());
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
        now.findViewById(R.id.audio_detail_previous).performClick();
        idle();
        assertEquals(0, AppState.currentSongIndex);
        assertTrue(texts(now).contains("Morning Tone"));
        // Takes the screen through pause, stop and destroy, so its teardown callbacks run within
        // this test.
        screen.pause().stop().destroy();
    }

    @Test
    public void soundCloudPlaylistAndSearchPlayTheStreamUrl() {
        // Category 110 is a search and 109 a playlist. Each must show only its own results,
        // checked by a title of the other being absent.
        AudioListingActivity search = listing(SoundCloudAudioListingActivity.class, 110, "Rain Sounds");
        assertFalse(texts(search).contains("Piano"));
        AudioListingActivity playlist = listing(SoundCloudAudioListingActivity.class, 109, "Piano Evening");
        assertFalse(texts(playlist).contains("Rain Sounds"));
        // Row 1 of the playlist. Its stream URL is absolute but still names the tone file.
        SongService service = tap(playlist, 1);
        assertEquals(DataSource.toDataSource(tone), shadowOf(MediaPlayerHolder.mediaPlayer).getDataSource());
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
        assertEquals("Piano Evening", title(service));
    }

    @Test
    public void mediaButtonsAndNotificationActions() {
        SongService service = tap(listing(AudioListingActivity.class, 108, "Evening Tone"), 0);
        // An ACTION_UP key event is ignored, so the song that just started keeps playing.
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(AppState.songPaused);
        // An ACTION_DOWN of play/pause toggles to paused, and the headset hook below toggles back.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(AppState.songPaused);
        assertFalse(MediaPlayerHolder.mediaPlayer.isPlaying());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(AppState.songPaused);
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
        // The next and previous keys move the index just as the screen's buttons do.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, AppState.currentSongIndex);
        assertEquals("Evening Tone", title(service));
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, AppState.currentSongIndex);
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE); // the separate keys of a headset or car unit
        assertTrue(AppState.songPaused);
        assertFalse(MediaPlayerHolder.mediaPlayer.isPlaying());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertFalse(AppState.songPaused);
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());

        // Each notification action is a broadcast named com.torlevio.fmo followed by the action
        // name, built by action().
        action("pause");
        assertTrue(AppState.songPaused);
        assertFalse(MediaPlayerHolder.mediaPlayer.isPlaying());
        action("play");
        assertFalse(AppState.songPaused);
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
        action("previous"); // from the first song to the last
        assertEquals(1, AppState.currentSongIndex);
        assertEquals("Evening Tone", title(service));
        action("next"); // from the last song back to the first
        assertEquals(0, AppState.currentSongIndex);
        assertEquals("Morning Tone", title(service));

        // The open action starts the screen from the application context, so its intent is read
        // from the application's shadow. It carries the whole song list, position 0 and tag 2.
        action("open");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<NewsItem> sent = open.getParcelableArrayListExtra("songsList");
        assertEquals(2, sent.size());
        assertEquals(0, open.getIntExtra("position", -1));
        assertEquals(2, open.getIntExtra("tag", -1));
        // The delete action ends the service, seen as the next stopped service.
        action("delete");
        assertEquals(SongService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** When the last song ends, the first plays; the now-playing screen was never opened. */
    @Test
    public void theLastSongEndingPlaysTheFirst() {
        // The test starts on the last song, index 1, so that completing it has to wrap around.
        tap(listing(AudioListingActivity.class, 108, "Evening Tone"), 1);
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
        // Reports the end of playback the way the real player's completion listener would.
        shadowOf(MediaPlayerHolder.mediaPlayer).invokeCompletionListener();
        idle();
        assertEquals(0, AppState.currentSongIndex);
        // The index is back to 0 and the player is playing, so the service itself started the next
        // song.
        assertTrue(MediaPlayerHolder.mediaPlayer.isPlaying());
    }

    /** The offline panel of the image, PDF and audio listings (CategoryListingActivity). */
    @Test
    public void noNetworkShowsRetryUntilTheNetworkIsBack() {
        // The network is off before the listing starts, so its very first load already finds no
        // connection.
        setOnline(false);
        // Counting earlier requests lets the last assertion prove that exactly one request went
        // out, from the successful retry, and none from the offline attempts.
        int asked = server.requests("GetCatDataByID").size();
        AudioListingActivity listing = start(AudioListingActivity.class, categoryIntent(AudioListingActivity.class, 108));
        View offline = listing.findViewById(R.id.vl_no_internet_layout);
        // The looper is idled before the check because showing the offline panel may be posted
        // rather than done at once.
        idle();
        assertTrue("the offline panel", offline.isShown());
        listing.findViewById(R.id.vl_retry_button).performClick();
        idle();
        assertTrue("the retry panel stays while offline", offline.isShown());
        setOnline(true);
        listing.findViewById(R.id.vl_retry_button).performClick();
        waitFor("the songs after retry", () -> texts(listing).contains("Morning Tone"));
        assertFalse(offline.isShown());
        // asked + 1: the offline create and the offline retry sent nothing, and only the online
        // retry did.
        assertEquals("requests sent", asked + 1, server.requests("GetCatDataByID").size());
    }

    private <T extends AudioListingActivity> T listing(Class<T> screen, int categoryId, String lastSong) {
        T listing = start(screen, categoryIntent(screen, categoryId));
        waitFor("the songs of category " + categoryId, () -> texts(listing).contains(lastSong));
        return listing;
    }

    /** Taps the song's row and runs the SongService the tap started, until the song plays. */
    private SongService tap(AudioListingActivity listing, int song) {
        ListView list = listing.findViewById(R.id.audio_listing_list);
        // ListView counts header views as positions, so with one header song 0 is row 1.
        int row = song + list.getHeaderViewsCount();
        // The row view comes from the adapter rather than the screen, so the click does not depend
        // on the list having laid out its rows.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The click handler sets the index itself, before any service runs.
        assertEquals(song, AppState.currentSongIndex);
        // Robolectric only records a started service. It is built here and started with flags 0
        // and startId 1, so its start logic runs.
        Intent started = shadowOf(listing).getNextStartedService();
        assertEquals(SongService.class.getName(), started.getComponent().getClassName());
        SongService service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1).get();
        // Runs the player preparation and start that the service posted to the main looper.
        idle();
        return service;
    }

    private static String title(SongService service) {
        // The last foreground notification is the one most recently passed to startForeground, so
        // its title follows every song change.
        Notification n = shadowOf(service).getLastForegroundNotification();
        // String.valueOf turns a missing title into "null", so a failing assertion shows a message
        // instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private void mediaKey(int keyAction, int keyCode) {
        // KeyEvent takes the action first and then the key code, as a real key press would report
        // them.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, keyCode)));
    }

    private void action(String name) {
        send(new Intent("com.torlevio.fmo." + name));
    }

    /** Broadcasts as the notification buttons and media keys do; the manifest routes it to NotificationBroadcast. */
    private void send(Intent intent) {
        // Robolectric delivers broadcasts through the main looper, so idle() both delivers this
        // one and runs what the receiver posts.
        app.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
