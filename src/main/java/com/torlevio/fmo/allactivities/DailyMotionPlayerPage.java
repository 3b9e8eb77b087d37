/*
 * Plays one Dailymotion video full screen in the SDK's player view, using the id passed in the
 * "videoId" extra. A web client shows a blocking progress dialog while each page loads and hides
 * it when the page finishes. The client also keeps the player from following any link. Pausing and
 * resuming the activity passes the same calls on to the player view.
 */
package com.torlevio.fmo.allactivities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.torlevio.fmo.R;
import com.dailymotion.android.player.sdk.PlayerWebView;

public class DailyMotionPlayerPage extends AppCompatActivity {

    String videoId = null;
    private PlayerWebView playerWebView;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // If the dialog is still up, it is dismissed first so it is not left showing over an
        // activity that is going away. Both branches then go back the normal way.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            super.onBackPressed();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window must be untitled and full screen before the content view is set, so these two
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_motion_player);
        getSupportActionBar().hide();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        playerWebView = (PlayerWebView) findViewById(R.id.daily_motion_video_player);
        videoId = getIntent().getStringExtra("videoId");
        // A null id from a missing extra goes straight to the player. The client that drives the
        // dialog is attached only after this call.
        playerWebView.load(videoId);
        playerWebView.setWebViewClient(new DailyMotionWebViewClient());
    }

    private class DailyMotionWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not load the new address. Nothing else loads
            // it either, so the player stays on its current page.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is only hidden, not dismissed, so the next onPageStarted can show the
            // same instance again.
            progressDialog.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.show();
        }
    }


    @Override
    protected void onPause() {
        // WebView's own onPause and onResume exist only from API 11, hence the version check. They
        // pause and resume the page's extra work, such as its JavaScript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            playerWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            playerWebView.onResume();
        }
        super.onResume();
    }

}
