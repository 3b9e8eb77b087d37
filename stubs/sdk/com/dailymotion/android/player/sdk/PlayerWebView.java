// Stand-in for the Dailymotion legacy player SDK, which no registry here serves: a WebView on the app's player URL.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PlayerWebView extends WebView {

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the app's string resource "dailymotion_player_url" followed by the video id.
     */
    public void load(String videoId) {
        // The SDK loads its own player; this stub loads an app-defined URL.
        int id = getResources().getIdentifier("dailymotion_player_url", "string", getContext().getPackageName());
        loadUrl(getResources().getString(id) + videoId);
    }
}
