/*
 * Plays a YouTube video full screen in a WebView. onCreate hides the status and action bars,
 * enables JavaScript and loads the URL from getPlayerUrl, which YouTubePlayerWebviewActivity
 * overrides to take a URL it has already built. onPause and onResume are forwarded to the WebView
 * so that playback stops and resumes with the activity.
 */
package com.torlevio.fmo.allactivities;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.torlevio.fmo.R;
import com.torlevio.fmo.utilities.ApiConstants;

/**
 * Full-screen player for one YouTube video, identified by the "videoId" extra: the embed page
 * built from ApiConstants.webviewUrlTemplate in a WebView.
 */
public class YouTubeFullPagePlayerActivity extends AppCompatActivity {

    WebView playerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.youtube_player);
        getSupportActionBar().hide();

        playerWebView = (WebView) findViewById(R.id.youtube_player_webview);
        // The embed page runs its player in JavaScript and needs a chrome client to play video.
        // The plain WebViewClient keeps every navigation inside this view.
        playerWebView.getSettings().setJavaScriptEnabled(true);
        playerWebView.setWebChromeClient(new WebChromeClient());
        playerWebView.setWebViewClient(new WebViewClient());
        playerWebView.loadUrl(getPlayerUrl());
    }

    /**
     * For example, template ".../embed/youtube/{VideoID}" and id "abc" give ".../embed/youtube/abc".
     */
    String getPlayerUrl() {
        // The videoId extra must be present, because replace throws NullPointerException when the
        // replacement is null.
        return ApiConstants.webviewUrlTemplate.replace("{VideoID}", getIntent().getStringExtra("videoId"));
    }

    @Override
    protected void onPause() {
        // Pausing the WebView keeps the video from playing on while the screen is hidden.
        playerWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order mirrors onPause: the activity resumes first and the WebView after it.
        playerWebView.onResume();
    }
}
