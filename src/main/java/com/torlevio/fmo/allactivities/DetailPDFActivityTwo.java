/*
 * Shows a server-hosted PDF inside a WebView by loading it through the Google Docs viewer page. It
 * themes the action bar from a saved theme, then shows a loading dialog and keeps the WebView
 * hidden. When a network is present it adds an optional bottom banner and loads the viewer. When
 * there is no network it shows a panel with a retry button that repeats the load. The
 * page-finished callback is the single point that reveals the WebView and closes the dialog.
 */
package com.torlevio.fmo.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.AdViewFactory;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.NetworkUtils;

import config.AppConstants;

public class DetailPDFActivityTwo extends AppCompatActivity {

    WebView webView;
    ProgressDialog loadingDialog;
    /**
     * Read from preferences; when null, the default action bar colour stays.
     */
    private ThemeConfig themeConfig;
    /**
     * Banner settings read once in onCreate; the retry handler reuses them.
     */
    private ScreenAdSettings adsenseAccess;
    private LinearLayout bottomLayout, noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_pdftwo);
        // Together with the home-up setting, this makes the action bar's home button send
        // android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.pdfWebView);
        bottomLayout = (LinearLayout) findViewById(R.id.pdf_detail_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.pdf_detail_no_internet_layout);
        retryText = (TextView) findViewById(R.id.pdf_detail_retry_text);
        retryButton = (Button) findViewById(R.id.pdf_detail_retry_button);


        CommonUtils.setStatusBarBlack(this);
        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            // getPrimaryColor must return a string Color.parseColor accepts, such as "#RRGGBB", or
            // parseColor throws.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));



        // The address is main_url + pdfPath + sourceName (encoded as a path segment); if the extra
        // is missing, the string concatenation ends in "null".
        String url = getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.pdfPath + Uri.encode(getIntent().getStringExtra("sourceName"));
        // The Docs viewer page renders the PDF, and it needs the JavaScript that is enabled below.
        // The address goes in the query encoded, keeping ':' and '/' as they are.
        final String viewerUrl = "https://docs.google.com/viewer?url=" + Uri.encode(url, ":/");

        loadingDialog = new ProgressDialog(DetailPDFActivityTwo.this);
        loadingDialog.setMessage("PDF is Loading..");
        loadingDialog.show();

        // The page stays hidden until onPageFinished, so the user sees the dialog rather than a
        // blank or half-drawn viewer.
        webView.setVisibility(View.GONE);

        adsenseAccess = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class);

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // A banner is added only when settings exist and the screen's banner flag is on. Type
            // 1 adds the factory's AdMob banner and type 2 its StartApp banner; any other value
            // adds nothing.
            if (adsenseAccess != null && adsenseAccess.isAudioPdfDetailBannerStatus()) {
                if (adsenseAccess.getAudioPdfDetailBannerType() == 1) {
                    bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                } else if (adsenseAccess.getAudioPdfDetailBannerType() == 2) {
                    bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                }
            }

            webView.loadUrl(viewerUrl);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new DetailPdfWebViewClient());

            // Wide viewport and overview mode make the viewer page fit the screen width at first.
            // Zoom is allowed by pinch, with the on-screen zoom buttons hidden.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            webView.getSettings().setLoadWithOverviewMode(true);

        } else {
            // The dialog was shown above, so it is closed here; otherwise it would stay over the
            // offline panel.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText(CommonUtils.createNoInternetMessage(getApplicationContext()));
            // This movement method makes any links in the no-internet message respond to taps.
            retryText.setMovementMethod(LinkMovementMethod.getInstance());
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // While still offline the panel stays up. Otherwise it is hidden for the new
                    // attempt; onPageFinished is what dismisses the dialog.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        noInternetLayout.setVisibility(View.GONE);

                        // On retry only a type 1 banner is added. Each successful retry adds a new
                        // view to the bottom layout.
                        if (adsenseAccess != null && adsenseAccess.isAudioPdfDetailBannerStatus() && adsenseAccess.getAudioPdfDetailBannerType() == 1) {
                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        }

                        webView.loadUrl(viewerUrl);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new DetailPdfWebViewClient());

                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setDisplayZoomControls(false);

                        webView.getSettings().setLoadWithOverviewMode(true);
                    }
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // The search item's action view is tied to this activity's searchable configuration, so
        // submitted queries go to the search system.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
                .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow simply closes this screen instead of going to a parent.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class DetailPdfWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
            // This is the only place the loading dialog is closed after a load starts.
            loadingDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same WebView. Returning true stops the default handling,
            // so no other app is asked to open the link.
            view.loadUrl(url);
            return true;
        }
    }
}
