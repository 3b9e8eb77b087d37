/*
 * Tests GeneralBrowserActivity against the page the backend serves at web/links. The test fetches
 * that page itself and collects each anchor's URL, keyed by its text. It then offers those URLs to
 * the WebView client as taps and follows the intents the client starts. A movie link must lead to
 * ExoPlayerActivity, whose player must reach READY with the server's key added to the URL. A video
 * ID must lead to the full-page video screen. The other tests cover the offline panel and opening
 * the browser directly, with no country code saved.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.torlevio.fmo.allactivities.ExoPlayerActivity;
import com.torlevio.fmo.allactivities.GeneralBrowserActivity;
import com.torlevio.fmo.allactivities.YouTubeFullPagePlayerActivity;

import config.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A web link in the app's browser, and the video links of its page. */
public class BrowserTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Built from the main_url resource, so the link points at the same in-process server the app
     * uses.
     */
    private final String link = ctx.getString(R.string.main_url) + "web/links";

    @Test
    public void webLinkLoadsAndItsVideoLinksOpenThePlayers() throws Exception {
        home();
        GeneralBrowserActivity browser = start(GeneralBrowserActivity.class, new Intent(ctx, GeneralBrowserActivity.class).putExtra("link", link));
        WebView web = browser.findViewById(R.id.browser_webView_link);
        // The browser loads its link when created, and the shadow WebView records the URL without
        // any network.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // Fetched over real HTTP from the in-process server. Anchor texts such as PlayMovieUrl and
        // VideoID become the map keys.
        Map<String, String> links = pageLinks(link);

        // The client is expected to take this link itself and start a screen, so tap's page-load
        // branch does not run.
        tap(web, links.get("PlayMovieUrl"));
        Intent movie = shadowOf(browser).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("random", movie.getStringExtra("abr_algorithm"));
        ActivityController<ExoPlayerActivity> screen = Robolectric.buildActivity(ExoPlayerActivity.class, movie).setup();
        Player player = ((PlayerView) screen.get().findViewById(R.id.player_view)).getPlayer();
        List<Integer> states = new ArrayList<>();
        // Records every state change, so the wait can still find READY after a short movie has
        // already moved on to ENDED.
        Player.Listener recorder = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        };
        player.addListener(recorder);
        // playerTime() always returns true. It comes first so that each poll also moves the looper
        // clock 10 ms, which the player's scheduled work needs.
        waitFor("the movie ready to play", () -> playerTime() && states.contains(Player.STATE_READY));
        // The link already has its own query, so the key joins it with "&":
        // ...tone.wav?alt=media&key=<key>.
        assertEquals(ctx.getString(R.string.main_url) + "SourceFiles/MP3/tone.wav?alt=media&key=" + server.youtubeKey(),
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        String plain = ctx.getString(R.string.main_url) + "SourceFiles/MP3/tone.wav"; // the next link, without a query
        // A new intent reaches the paused screen as a second link would, and resume then plays it.
        // The player is fetched again because the screen may have replaced it.
        screen.pause().newIntent(new Intent(ctx, ExoPlayerActivity.class).putExtra("PlayMovieUrl", plain)).resume();
        Player next = ((PlayerView) screen.get().findViewById(R.id.player_view)).getPlayer();
        // Cleared so that READY from the first movie cannot satisfy the second wait.
        states.clear();
        next.addListener(recorder);
        waitFor("the next movie ready to play", () -> playerTime() && states.contains(Player.STATE_READY));
        // Here there is no query of its own, so the key opens one with "?": ...tone.wav?key=<key>.
        assertEquals(plain + "?key=" + server.youtubeKey(), next.getCurrentMediaItem().playbackProperties.uri.toString());

        // The VideoID link opens the full-page player with the id taken from the link, here ytv1.
        tap(web, links.get("VideoID"));
        Intent video = shadowOf(browser).getNextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("ytv1", video.getStringExtra("videoId"));
    }

    /** Moves the looper clock on, so the player's delayed work runs; a short movie may then end as soon as it is ready. */
    private static boolean playerTime() {
        // Unlike idle(), idleFor moves the clock, so delayed tasks whose time falls within those
        // 10 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        return true;
    }

    @Test
    public void withoutNetworkTheBrowserOffersRetry() {
        home();
        // The network goes off only after home(), so the app's start still loads normally.
        setOnline(false);
        GeneralBrowserActivity browser = start(GeneralBrowserActivity.class, new Intent(ctx, GeneralBrowserActivity.class).putExtra("link", link));
        WebView web = browser.findViewById(R.id.browser_webView_link);
        View panel = browser.findViewById(R.id.vl_no_internet_layout);
        assertTrue(panel.isShown());
        assertFalse(web.isShown());

        setOnline(true);
        // The shadow is switched to report successful page loads before the retry, so the reload
        // from the click reaches the client's start and finish callbacks.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        browser.findViewById(R.id.vl_retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retry loaded the same link again and swapped the panel for the WebView.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
        assertFalse(panel.isShown());
    }

    @Test
    public void theBrowserOpensBeforeAnyAdSettingsAreSaved() {
        AppConstants.countryCodeValue = "";
        // Unlike the other tests there is no home() here, so the screen starts straight from its
        // intent with the country code cleared.
        GeneralBrowserActivity browser = start(GeneralBrowserActivity.class, new Intent(ctx, GeneralBrowserActivity.class).putExtra("link", link));
        assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.browser_webView_link)).getLastLoadedUrl());
    }

    /** A tap on a link: the WebView asks its client, then loads the page, telling the client it started. */
    private static void tap(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true answer from shouldOverrideUrlLoading means the app handled the link itself; only
        // false lets the WebView load the page.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            // Switching the callbacks on before loadUrl makes the shadow report the page's start
            // and finish to the client, as a real load would.
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            web.loadUrl(url);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The links of the stand-in page by their text, as absolute URLs. */
    private static Map<String, String> pageLinks(String page) throws Exception {
        String html;
        // The page is read over a plain URL connection, outside the app.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> links = new HashMap<>();
        // Matches only simple anchors whose text follows the tag directly: group 1 is the href and
        // group 2 the text. Single quotes or nested markup do not match.
        Matcher m = Pattern.compile("href=\"([^\"]+)\">([^<]+)<").matcher(html);
        while (m.find()) {
            // HTML escapes & as &amp; in attributes, so it is unescaped before the href is
            // resolved against the page. For example, x?a=1&amp;b=2 on .../web/links becomes
            // .../web/x?a=1&b=2. When a text repeats, the last URL wins.
            links.put(m.group(2), URI.create(page).resolve(m.group(1).replace("&amp;", "&")).toString());
        }
        return links;
    }
}
