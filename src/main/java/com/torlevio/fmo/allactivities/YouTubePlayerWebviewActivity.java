/*
 * Takes the player URL verbatim from the url extra; onCreate and the pause and resume handling
 * come from YouTubeFullPagePlayerActivity.
 */
package com.torlevio.fmo.allactivities;

/**
 * The same full-screen player for callers that have built the embed URL already: it loads the
 * "url" extra as it is.
 */
public class YouTubePlayerWebviewActivity extends YouTubeFullPagePlayerActivity {

    @Override
    String getPlayerUrl() {
        return getIntent().getStringExtra("url");
    }
}
