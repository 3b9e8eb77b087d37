/*
 * Checks the Dailymotion and YouTube listing screens. Both fetch playlist pages through the URL
 * templates in ApiConstants, add a page each time onScroll reports the list's end, and start the
 * matching player with a videoId extra. Tests change ApiConstants' static fields before or while a
 * screen runs. Also covered: the YouTube key report through YLimitExceedAPIRequest, error and
 * retry dialogs, a one-video playlist, and the offline retry panel. titles reads rows through the
 * adapter past the header, scrolled reports a scroll to the end, and errorShown reads the visible
 * non-loading dialog.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.torlevio.fmo.allactivities.DailyMotionMainActiviy;
import com.torlevio.fmo.allactivities.DailyMotionPlayerPage;
import com.torlevio.fmo.allactivities.VideoListingActivity;
import com.torlevio.fmo.allactivities.YouTubeFullPagePlayerActivity;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.ServiceLocator;

import config.AppConstants;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Dailymotion and YouTube listings and their players. */
public class VideoTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void dailymotionListingPagesAndOpensThePlayer() {
        home();
        // With two videos per page and three in the playlist, the first page holds two and one
        // scroll fetches the third.
        ApiConstants.playlistUrl = ApiConstants.playlistUrl.replace("{maxResults}", "2"); // pages of two videos
        DailyMotionMainActiviy list = start(DailyMotionMainActiviy.class, categoryIntent(DailyMotionMainActiviy.class, 103));
        ListView rows = list.findViewById(R.id.videosLV);
        waitFor("the first page", () -> titles(rows).size() >= 2);
        // scrolled runs on every poll, so each poll reports the end again until the third title
        // arrives.
        waitFor("the next page", () -> scrolled(list, rows).size() == 3);
        assertEquals(Arrays.asList("Guitar Lesson 1", "Guitar Lesson 2", "Guitar Lesson 3"), titles(rows));

        // With the header at position 0, position 2 is Guitar Lesson 2, whose id the player intent
        // carries as ytv2.
        rows.performItemClick(null, 2, 2);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(DailyMotionPlayerPage.class.getName(), play.getComponent().getClassName());
        assertEquals("ytv2", play.getStringExtra("videoId"));
        DailyMotionPlayerPage player = start(DailyMotionPlayerPage.class, play);
        // The player loads main_url plus embed/dailymotion/ and the video id.
        assertEquals(ctx.getString(R.string.main_url) + "embed/dailymotion/ytv2",
                shadowOf((android.webkit.WebView) player.findViewById(R.id.daily_motion_video_player)).getLastLoadedUrl());
    }

    @Test
    public void youTubeListingPagesByTokenAndOpensThePlayer() {
        home();
        // The YouTube screen builds its URL from playlistUrlTemplate, not from Dailymotion's
        // playlistUrl.
        ApiConstants.playlistUrlTemplate = ApiConstants.playlistUrlTemplate.replace("{maxResults}", "2"); // pages of two
        VideoListingActivity list = start(VideoListingActivity.class, categoryIntent(VideoListingActivity.class, 104));
        ListView rows = list.findViewById(R.id.videosLV);
        waitFor("the first page", () -> titles(rows).size() >= 2);
        String thumb = ctx.getString(R.string.main_url) + "vi/ytv1/mqdefault.jpg";
        // Proves the image loader put the first row's thumbnail, fetched from the server's vi/
        // path, into its memory cache.
        waitFor("the first row's thumbnail from the stand-in", () ->
                !MemoryCacheUtils.findCachedBitmapsForImageUri(thumb, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // Five videos at two per page need three requests, giving 2, 4, then 5 titles.
        waitFor("every page", () -> scrolled(list, rows).size() == 5);
        assertEquals(Arrays.asList("Guitar Lesson 1", "Guitar Lesson 2", "Guitar Lesson 3", "Piano Lesson 1", "Piano Lesson 2"), titles(rows));

        // Position 4 after the header is the fourth video, Piano Lesson 1, with id ytv4.
        rows.performItemClick(null, 4, 4);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ytv4", play.getStringExtra("videoId"));
        YouTubeFullPagePlayerActivity player = start(YouTubeFullPagePlayerActivity.class, play);
        assertEquals(ctx.getString(R.string.main_url) + "embed/youtube/ytv4",
                shadowOf((android.webkit.WebView) player.findViewById(R.id.youtube_player_webview)).getLastLoadedUrl());
    }

    @Test
    public void aStaleYouTubeKeyIsReportedAndReplaced() {
        home();
        // Counts earlier reports so the checks below measure only those this test causes.
        int reports = server.requests("YLimitExceedAPIRequest").size();
        ApiConstants.apiKey = "stale-key";
        VideoListingActivity list = start(VideoListingActivity.class, categoryIntent(VideoListingActivity.class, 105));
        // The app must replace the static apiKey with the key the server reports as current.
        waitFor("the new key", () -> server.youtubeKey().equals(ApiConstants.apiKey));
        assertEquals(reports + 1, server.requests("YLimitExceedAPIRequest").size());
        // Index reports is the first report this test made; it carried the refused key as APIKey.
        assertEquals("stale-key", server.requests("YLimitExceedAPIRequest").get(reports).get("APIKey"));

        assertEquals("Please Retry Soon!", errorShown());
        // Retrying loads category 105's four videos with the new key; the unchanged report count
        // shows no second report was sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView rows = list.findViewById(R.id.videosLV);
        waitFor("the list", () -> titles(rows).size() == 4);
        assertEquals(reports + 1, server.requests("YLimitExceedAPIRequest").size());
    }

    @Test
    public void aFailedKeyReportKeepsTheKey() {
        home();
        int reports = server.requests("YLimitExceedAPIRequest").size();
        ApiConstants.apiKey = ""; // refused by the API, and a report without a key is refused too
        start(VideoListingActivity.class, categoryIntent(VideoListingActivity.class, 105));
        // The client behind ServiceLocator's call factory; no running calls means the report's
        // answer came back.
        OkHttpClient client = (OkHttpClient) ServiceLocator.getClient(ctx).callFactory();
        waitFor("the report's answer", () -> server.requests("YLimitExceedAPIRequest").size() > reports
                && client.dispatcher().runningCallsCount() == 0);
        // Runs the callbacks posted to the main thread, so the key is checked after the answer was
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ApiConstants.apiKey);
    }

    @Test
    public void aRefusedYouTubePageIsAskedForAgain() {
        home();
        String key = ApiConstants.apiKey;
        ApiConstants.playlistUrlTemplate = ApiConstants.playlistUrlTemplate.replace("{maxResults}", "2");
        // Only created here, so the first page is requested before the key changes below.
        ActivityController<VideoListingActivity> screen = Robolectric.buildActivity(VideoListingActivity.class,
                categoryIntent(VideoListingActivity.class, 104)).create();
        ApiConstants.apiKey = "stale-key"; // the first page was asked with the key, the second is refused
        VideoListingActivity list = screen.start().resume().visible().get();
        ListView rows = list.findViewById(R.id.videosLV);
        waitFor("the first page", () -> titles(rows).size() == 2);
        // Asks for the second page, which the stale key gets refused.
        scrolled(list, rows);
        ApiConstants.apiKey = key;
        // With the key restored, further scrolls must ask for the refused page again for the count
        // to reach five.
        waitFor("every page", () -> scrolled(list, rows).size() == 5);
    }

    @Test
    public void aDailymotionAnswerWithoutPageOrListOffersRetry() {
        home();
        // Puts the YouTube playlist URL, with the key filled in, where the Dailymotion screen
        // fetches its playlist.
        ApiConstants.playlistUrl = ApiConstants.playlistUrlTemplate.replace("{Key}", ApiConstants.apiKey); // another API's answer
        start(DailyMotionMainActiviy.class, categoryIntent(DailyMotionMainActiviy.class, 103));
        waitFor("the retry dialog", () -> "Please Try Again".equals(errorShown()));
    }

    @Test
    public void aPlaylistOfOneOpensItsVideoAtOnce() {
        home();
        VideoListingActivity list = start(VideoListingActivity.class, categoryIntent(VideoListingActivity.class, 114));
        // Category 114's playlist holds one video, so the screen starts the player for ytv7 and
        // finishes itself.
        waitFor("the player", () -> list.isFinishing());
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ytv7", play.getStringExtra("videoId"));
    }

    @Test
    public void unknownPlaylistsShowAnError() {
        home();
        JsonObject dm = category(103);
        dm.addProperty("PlayListCode", "dmNone");
        start(DailyMotionMainActiviy.class, categoryIntent(DailyMotionMainActiviy.class, dm));
        waitFor("the Dailymotion error", () -> "Please Try Again".equals(errorShown()));
        // Clears the latest dialog so the YouTube wait cannot see the Dailymotion one.
        ShadowAlertDialog.reset();

        JsonObject yt = category(104);
        yt.addProperty("PlayListCode", "PLnone");
        start(VideoListingActivity.class, categoryIntent(VideoListingActivity.class, yt));
        // Waits for any error first, then compares the text, so a different message fails with its
        // text instead of a timeout.
        waitFor("the YouTube error", () -> errorShown() != null);
        assertEquals("our system is under maintenance", errorShown());
    }

    @Test
    public void withoutNetworkBothListingsOfferRetry() {
        home();
        // as after a start that saved neither theme nor ad settings
        ctx.getSharedPreferences(AppConstants.prefsFileName, 0).edit().remove("theme").commit();
        ctx.getSharedPreferences(AppConstants.adsensePrefsName, 0).edit().remove("adsensaccess").commit();
        // Both screens share the layout ids used below, so one loop checks both.
        for (Class<? extends Activity> cls : Arrays.asList(DailyMotionMainActiviy.class, VideoListingActivity.class)) {
            // Set offline again for each screen, since the previous pass ended online.
            setOnline(false);
            // 104 opens the YouTube listing and 103 the Dailymotion one, as in the tests above.
            Activity screen = start(cls, categoryIntent(cls, cls == VideoListingActivity.class ? 104 : 103));
            ListView rows = screen.findViewById(R.id.videosLV);
            View panel = screen.findViewById(R.id.vl_no_internet_layout);
            assertTrue(panel.isShown());
            screen.findViewById(R.id.vl_retry_button).performClick();
            assertTrue("retry while offline", panel.isShown());

            setOnline(true);
            screen.findViewById(R.id.vl_retry_button).performClick();
            // More than one title, the list shown and the panel hidden together show that the
            // retry took effect.
            waitFor("the list after retry", () -> titles(rows).size() > 1 && rows.isShown() && !panel.isShown());
        }
    }

    /** The message of the dialog on screen, if it is not the loading one. */
    private static String errorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog, or the loading ProgressDialog (an AlertDialog subclass), yields
        // null.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** The video titles the list holds (row 0 is the header). */
    private static List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the header, so a list holding only the header gives an empty list.
        // getView with no convertView also reads rows that are not on screen.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            titles.add(((TextView) row.findViewById(R.id.videoTitle)).getText().toString());
        }
        return titles;
    }

    /** Scrolls to the end of the list (the ListView tells its scroll listener, the screen) and returns the titles. */
    private static List<String> scrolled(AbsListView.OnScrollListener screen, ListView rows) {
        int count = rows.getAdapter().getCount();
        // Claims the last row is visible: with a header and two videos, count is 3 and the call is
        // onScroll(rows, 2, 1, 3).
        screen.onScroll(rows, count - 1, 1, count);
        return titles(rows);
    }
}
